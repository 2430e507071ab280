/*
 * Test helper that registers the in-memory media provider under the "media" authority and fills it
 * with video rows, optionally creating the backing file first. register must run before index or
 * addVideo, because both insert through the application's content resolver, which only reaches the
 * provider once it is set up. addVideo writes the file and then passes it to index, so the row's
 * path and size match a file that really exists.
 */
package com.hd.mxvideo.player;

import android.content.ContentValues;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import standin.MediaProvider;

/** Test helper: the media stand-in, and video rows (with files) in it. */
public class Media {

    /** Registers the media stand-in and runs the app's background tasks at once. */
    public static void register() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // AsyncTask work now runs synchronously on the thread that starts it, so the app's
        // background loading has finished by the time a test idles the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Adds the video row of an existing file; resolution may be null. */
    public static void index(File file, String resolution) {
        String name = file.getName();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        // The title is the name before its last dot, so "a.mp4" gives "a"; a name with no dot
        // makes lastIndexOf return -1 and substring throw.
        row.put(MediaStore.Video.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
        row.put(MediaStore.Video.Media.SIZE, file.length());
        row.put(MediaStore.Video.Media.RESOLUTION, resolution);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** Adds a file of size bytes under dir and its video row; returns the file. */
    public static File addVideo(File dir, String fileName, int size, String resolution) throws IOException {
        dir.mkdirs();
        File file = new File(dir, fileName);
        // Writes size zero bytes, so the row's SIZE equals size; an existing file of that name is
        // truncated and overwritten.
        Files.write(file.toPath(), new byte[size]);
        index(file, resolution);
        return file;
    }
}
