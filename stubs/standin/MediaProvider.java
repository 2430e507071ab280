// Stand-in for the device's media database (MediaStore), which Robolectric does not have: an
// in-memory SQLite table behind the "media" authority, with real insert, query and delete on the
// external video URI (content://media/external/video/media) and the external files URI
// (content://media/external/file). Like the device's media scanner, it answers a scan-file
// broadcast: a file that exists gets a video row, one that is gone loses its rows. Tests and the
// start run register it with Robolectric; the app's manifest does not declare it.
package standin;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaProvider extends ContentProvider {
    private static final String TABLE = "files";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Only these columns exist, so a query naming another MediaStore column, such as
                // bucket_display_name, fails with an SQLite error, where the device's provider
                // answers it.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " _data TEXT, _display_name TEXT, title TEXT, _size INTEGER,"
                        + " duration INTEGER, resolution TEXT, mime_type TEXT, album TEXT,"
                        + " media_type INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        IntentFilter scanFile = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFile.addDataScheme("file");
        getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scan(new File(intent.getData().getPath()));
            }
        }, scanFile, Context.RECEIVER_EXPORTED);
        return true;
    }

    private void scan(File file) {
        String[] path = {file.getPath()};
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!file.exists()) {
            db.delete(TABLE, "_data = ?", path);
        } else if (DatabaseUtils.queryNumEntries(db, TABLE, "_data = ?", path) == 0) {
            String name = file.getName();
            ContentValues row = new ContentValues();
            row.put("_data", file.getPath());
            row.put("_display_name", name);
            row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            row.put("_size", file.length());
            // Every scanned file is marked as a video and gets no duration or resolution, whereas
            // the device's scanner reads the file's type and metadata.
            row.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
            db.insert(TABLE, null, row);
        }
    }

    private static boolean isVideo(Uri uri) {
        return uri.getPathSegments().contains("video");
    }

    private static boolean hasId(Uri uri) {
        return uri.getLastPathSegment().matches("\\d+");
    }

    /** The rows a URI names: all files, the videos, or one row by its trailing id. */
    private static String where(Uri uri, String selection) {
        String where = selection == null ? "1" : "(" + selection + ")";
        if (isVideo(uri)) {
            where += " AND media_type = ?";
        }
        if (hasId(uri)) {
            where += " AND _id = ?";
        }
        return where;
    }

    /** The values of where's clause. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        if (isVideo(uri)) {
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        }
        if (hasId(uri)) {
            args.add(uri.getLastPathSegment());
        }
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (isVideo(uri)) {
            row.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(TABLE, null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Always null, unlike the device's provider, which returns the MIME type of a media URI.
        return null;
    }
}
