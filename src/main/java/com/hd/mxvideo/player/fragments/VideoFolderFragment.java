/*
 * Shows a list of videos, either from one folder or from the whole device when the fragment gets
 * neither a path nor a title, and lets the user play, share, delete, rename, search and sort them.
 * A background task loads the list into videos and then puts a new VideoAdapter on the ListView.
 * Tap, long-press, search and sort handlers all read or reorder that same videos list and adapter.
 * Playback hands the full list and an index to VideoPlayerActivity, and on API 23 and up it first
 * asks for the write-settings permission. The lifecycle order matters: onCreate reads the
 * arguments and starts the native ad request before onCreateView builds the list.
 */
package com.hd.mxvideo.player.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.hd.mxvideo.player.Activities.MainActivity;
import com.hd.mxvideo.player.Activities.VideoPlayerActivity;
import com.hd.mxvideo.player.R;
import com.hd.mxvideo.player.adapter.VideoAdapter;
import com.hd.mxvideo.player.models.VideoInfo;
import com.hd.mxvideo.player.utils.MediaScanner;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment for one video folder or for all videos. The title and path arguments decide which
 * MediaScanner query runs and which activity title is shown.
 */
public class VideoFolderFragment extends Fragment {

    /**
     * Folder name taken from the "name" argument; null means the all-videos view.
     */
    private String title;
    /**
     * Folder path taken from the "path" argument; passed to MediaScanner.getVideos when a folder
     * is shown.
     */
    private String path;
    private ActionMode actionMode;
    private boolean selectionMode = false;
    /**
     * Videos handed to RefreshVideosTask, which deletes them through MediaScanner and removes them
     * from the adapter.
     */
    private List<VideoInfo> pendingVideos = new ArrayList();
    /**
     * Full list behind the screen. The loader replaces it, sorting reorders it in place, search
     * filters from it, and playback sends it with an index into it.
     */
    private List<VideoInfo> videos = new ArrayList();
    private VideoAdapter adapter;
    private ListView listView;


    /**
     * Stores path under "path" and title under "name"; onCreate reads them back under the same
     * keys, so the two must stay in step.
     */
    public static VideoFolderFragment newInstance(String path, String title) {
        Bundle arguments = new Bundle();
        arguments.putString("path", path);
        arguments.putString("name", title);
        VideoFolderFragment fragment = new VideoFolderFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        // The layout must contain both the listview and the ad_container that setupAds fills
        // later.
        View view = inflater.inflate(R.layout.fragment_folders, container, false);

        listView = (ListView) view.findViewById(R.id.listview);
        listView.setSmoothScrollbarEnabled(true);
        // Until the load ends, search and sort work on an empty list.
        adapter = new VideoAdapter(getActivity(), videos);
        listView.setAdapter(adapter);
        if (title != null) {
            getActivity().setTitle(title);
        }
        ((MainActivity) getActivity()).active = false;

        // Loading runs off the UI thread; onPostExecute installs the real adapter.
        new LoadVideosTask().execute();

        listView.setOnItemClickListener(new ItemClickListener());

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Opens a custom options dialog for the pressed row. The handlers capture the row's
            // video, its path and its position.
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.custom);
                dialog.setCanceledOnTouchOutside(false);
                TextView play = (TextView) dialog.findViewById(R.id.play);
                TextView delete = (TextView) dialog.findViewById(R.id.delete);
                TextView rename = (TextView) dialog.findViewById(R.id.rename);
                TextView share = (TextView) dialog.findViewById(R.id.share);
                // This video, as the adapter shows it after a search, is captured when the item is
                // long-pressed. The share, delete and rename actions all use it, together with its
                // position.
                final VideoInfo video = (VideoInfo) adapter.getItem(position);
                final String path = video.getPath();
                play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Below API 23 playback starts at once. From API 23 on it needs
                        // Settings.System.canWrite.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                            Bundle bundle = new Bundle();
                            // The index is looked up in the full list, not taken from the row
                            // position, so it stays right while a search filter is showing.
                            bundle.putInt("video_index", videos.indexOf(video));
                            bundle.putSerializable("video_list", (Serializable) videos);

                            intent.putExtra("video_info", bundle);
                            startActivity(intent);
                            dialog.dismiss();
                        } else {
                            if (Settings.System.canWrite(getActivity())) {

                                Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("video_index", videos.indexOf(video));
                                bundle.putSerializable("video_list", (Serializable) videos);

                                intent.putExtra("video_info", bundle);
                                startActivity(intent);
                                dialog.dismiss();
                            } else {
                                Toast.makeText(getActivity(), "Permission is required", Toast.LENGTH_LONG).show();
                                // Sends the user to this app's write-settings page.
                                // onActivityResult with request code 0 only reports whether the
                                // permission was granted.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                VideoFolderFragment.this.startActivityForResult(intent, 0);
                                dialog.dismiss();
                            }
                        }
                    }
                });

                // Shares through the MediaStore content Uri built from video.getId(), not the file
                // path, together with a read grant so the receiving app can open it.
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The video's MediaStore content Uri, which receiving apps can open.
                        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getId());

                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_SEND);
                        i.putExtra(Intent.EXTRA_TEXT, "Text");
                        i.putExtra(Intent.EXTRA_STREAM, uri);
                        i.setType("video/*");
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        VideoFolderFragment.this.startActivity(Intent.createChooser(i, "send"));
                        dialog.dismiss();
                    }
                });

                // Delete asks for confirmation first; nothing is touched until "Yes".
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        builder.setMessage("Are You Sure Delete This Video ???");
                        builder.setCancelable(true);

                        builder.setPositiveButton(
                                "Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {


                                        // Starts RefreshVideosTask over pendingVideos before the
                                        // chosen file itself is deleted below.
                                        new VideoFolderFragment.RefreshVideosTask().execute();
                                        // Deletes the file and its MediaStore row. deleteVideo
                                        // also schedules a detach and attach of this fragment,
                                        // which rebuilds the view and reloads the list.
                                        deleteVideo(getActivity(), path);
                                        // Removes the captured adapter position at once, so the
                                        // row disappears before the reload finishes.
                                        adapter.removeItem(position);
                                        Toast.makeText(getActivity(), "Delete Video", Toast.LENGTH_SHORT).show();
                                        adapter.notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                                });

                        builder.setNegativeButton(
                                "No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                        // The options dialog closes as soon as the confirmation appears. The
                        // confirmation handlers still use the captured position and path.
                        dialog.dismiss();
                    }
                });

                // Rename shows an edit dialog prefilled with the video's codec value, which is
                // also the field search matches against.
                rename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        LayoutInflater inflater = getLayoutInflater();
                        final View alertLayout = inflater.inflate(R.layout.dialog_edit_video, null);
                        builder.setView(alertLayout);
                        builder.setTitle("Rename");
                        final EditText editText = (EditText) alertLayout.findViewById(R.id.titleEdit);

                        // If getCodec returns null, title.length() throws and the empty catch
                        // leaves the field blank.
                        try {
                            String title = video.getCodec();
                            editText.setText(title);
                            editText.setSelection(title.length());
                            editText.setSelectAllOnFocus(true);
                        } catch (Exception ex) {
                        }


                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                Editable value = editText.getEditableText();
                                String newTitle = value.toString();

                                // Empty input only shows a toast; the file and the video object
                                // stay as they are.
                                if (!TextUtils.isEmpty(newTitle)) {
                                    // Sets the name that search matches on to the bare input,
                                    // without the extension.
                                    video.setCodec(newTitle);

                                    // keep the original file extension
                                    File from = new File(path);
                                    String fileName = from.getName();
                                    // The extension with its dot: "clip.mp4" gives ".mp4", while
                                    // "clip" has none and gives "".
                                    String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                                    // Builds the full target path in the same directory. For
                                    // example, parent "/sdcard/Movies", input "holiday" and
                                    // extension ".mp4" give "/sdcard/Movies/holiday.mp4".
                                    newTitle = from.getParent() + "/" + newTitle + extension;

                                    // The title used by name sorting also becomes the bare input;
                                    // for example, "holiday" gives title "holiday" while the path
                                    // ends in "holiday.mp4".
                                    video.setTitle(value.toString());
                                    Log.d("OldFile", String.valueOf(from));
                                    Toast.makeText(getActivity(), "Old" + " : " + from, Toast.LENGTH_SHORT).show();
                                    File to = new File(newTitle);
                                    Log.d("NewFile", String.valueOf(to));
                                    Toast.makeText(getActivity(), "New" + " : " + to, Toast.LENGTH_SHORT).show();
                                    // File.renameTo returns false rather than throwing on failure,
                                    // so the path and index updates below run only on success.
                                    if (from.renameTo(to)) {
                                        video.setPath(newTitle);
                                        adapter.notifyDataSetChanged();
                                        // Asks the media scanner to index the file at its new
                                        // location.
                                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(newTitle))));
                                        // The old path no longer has a file after the move. This
                                        // call removes its MediaStore row, broadcasts a scan of
                                        // the old path and rebuilds the fragment.
                                        deleteVideo(getActivity(), path);
                                        adapter.notifyDataSetChanged();
                                        // Sends the media-mounted broadcast only when external
                                        // storage is not emulated; see broadcastMediaMounted.
                                        broadcastMediaMounted(getActivity());
                                        // Rescans the old path so the media database drops the
                                        // entry that no longer has a file.
                                        scanFile(getActivity(), path);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {

                                    Toast.makeText(getActivity(), "Empty!!!", Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                        dialog.dismiss();
                    }
                });

                dialog.show();
                // Returning true consumes the long-press, so it is not also handled as a normal
                // tap.
                return true;
            }

        });

        return view;
    }

    /**
     * canWrite exists only from API 23. This result only arrives after the API 23+ branch has
     * opened the settings screen.
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reports a denial only. Playback does not restart; it happens on a later tap once the
        // permission is granted.
        if (!Settings.System.canWrite(getActivity())) {
            Toast.makeText(getActivity(), "This permission is required.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main1, menu);
        // The SearchView comes from the listsearch1 item in menu_main1; its default search and
        // close icons are swapped for the app's black drawables.
        SearchView search = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.listsearch1));

        search.setIconifiedByDefault(true);

        ImageView searchImage = (ImageView) search.findViewById(R.id.search_button);
        searchImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_search_black_24dp));

        ImageView searchCloseIcon = (ImageView) search.findViewById(R.id.search_close_btn);
        searchCloseIcon.setImageResource(R.drawable.ic_close_black_24dp);

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }


            @Override
            public boolean onQueryTextChange(String s) {

                // Lower-casing both the query and each name makes the match case-insensitive; for
                // example, "Hol" matches "holiday".
                String query = s.toLowerCase();
                ArrayList<VideoInfo> filtervideos = new ArrayList<VideoInfo>();

                for (VideoInfo video : videos) {

                    String name = video.getCodec().toLowerCase();
                    if (name.contains(query)) {
                        filtervideos.add(video);
                    }
                }

                // Only the adapter gets the filtered list; videos stays complete for later
                // filters, sorts and playback.
                adapter.setVideos(filtervideos);
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the three sort items are marked checked. Any other item goes to the superclass,
        // which returns before the check mark is set.
        switch (item.getItemId()) {
            case R.id.menu_name:
                sortByName();
                break;

            case R.id.menu_desc:
                sortByNameDesc();
                break;
            case R.id.menu_size:
                sortBySize();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        item.setCheckable(true);
        item.setChecked(true);
        return true;
    }

//**********************sorting by name*********************//

    private void sortByName() {

        // Sorts videos in place by title, ignoring case, so "apple" comes before "Banana". The
        // adapter is then notified to redraw.
        Collections.sort(videos, new Comparator() {
            public int compare(Object obj, Object obj2) {

                return compareVideos((VideoInfo) obj, (VideoInfo) obj2);
            }

            public int compareVideos(VideoInfo compare1, VideoInfo compare2) {
                return compare1.getTitle().compareToIgnoreCase(compare2.getTitle());
            }
        });
        adapter.notifyDataSetChanged();
    }

    //******************** sorting by name, descending ************************//
    private void sortByNameDesc() {

        Collections.sort(videos, new Comparator() {
            public int compare(Object obj, Object obj2) {

                return compareVideos((VideoInfo) obj, (VideoInfo) obj2);
            }

            public int compareVideos(VideoInfo compare1, VideoInfo compare2) {
                // Swapping the arguments reverses the order, so "Banana" comes before "apple".
                return compare2.getTitle().compareToIgnoreCase(compare1.getTitle());
            }
        });
        adapter.notifyDataSetChanged();
    }
    //******************** comparable for size videos**********************//

    private void sortBySize() {

        // File.length returns 0 for a missing file, so videos whose path no longer exists sort
        // first.
        Collections.sort(videos, new Comparator() {
            public int compare(Object arg0, Object arg1) {

                return compareVideos((VideoInfo) arg0, (VideoInfo) arg1);
            }

            public int compareVideos(VideoInfo v1, VideoInfo v2) {

                // Orders by file size, smallest first.
                return Long.compare(new File(v1.getPath()).length(), new File(v2.getPath()).length());
            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * Deletes the MediaStore Files row whose DATA column equals the file's path. The canonical
     * path is tried first, and the absolute path if getCanonicalPath throws.
     */
    public static void removeFromMediaStore(ContentResolver contentResolver,
                                            File file) {
        String mFilePath;
        try {
            mFilePath = file.getCanonicalPath();
        } catch (IOException e) {
            mFilePath = file.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        // Returns the number of rows deleted; 0 means no row stored this path.
        int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?",
                new String[]{mFilePath});
        // When the canonical path matched nothing and differs from the absolute path, for example
        // because a symlink resolves elsewhere, the delete is retried with the absolute form.
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(mFilePath)) {
                contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA
                        + "=?", new String[]{absolutePath});
            }
        }
    }

    //******************** scan media files *********************//
    public static boolean broadcastMediaMounted(Context context) {
        if (Environment.isExternalStorageEmulated()) {
            return false;
        } else {
            Uri uri = Uri.parse("file://"
                    + Environment.getExternalStorageDirectory());
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));

            return true;
        }
    }

    /**
     * Asks the system media scanner to scan one path, with the MIME type left to the scanner. The
     * completion callback is empty, so callers never learn the scan result.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments here because onCreate runs before onCreateView, which already uses
        // title.
        if (getArguments() != null) {
            title = getArguments().getString("name");
            path = getArguments().getString("path");
        }
        setHasOptionsMenu(true);
        // Needs an attached activity for getString and the ads manager, which onCreate has.
        setupAds();
    }

    @Override
    public void onStart() {
        super.onStart();
        // listView is set in onCreateView, which runs before onStart. Doubling the system scroll
        // friction makes flings stop sooner.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 2);
    }

    @Override
    public void onResume() {
        // A null title means the all-videos view, so a generic title is shown instead.
        if (title != null) {
            getActivity().setTitle(title);
            getActivity().setTitleColor(getResources().getColor(R.color.DefultColor));
        } else {
            getActivity().setTitle("All Videos");
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Ends any open action mode so it does not stay on screen while the fragment is paused.
        if (actionMode != null) {
            actionMode.finish();
        }

        super.onPause();
    }

    //************************* Advertisement **************************//
    private String placementId;
    /**
     * Requests a single native ad for the configured placement.
     */
    private NativeAdsManager nativeAdLoader;
    /**
     * Created only once the ad loads; until then the ad container stays empty.
     */
    private NativeAdScrollView nativeAdView;

    /**
     * Registers the load listener before calling loadAds, so the loaded event is not missed.
     */
    protected void setupAds() {
        placementId = getActivity().getString(R.string.fb_native_placement_id);
        nativeAdLoader = new NativeAdsManager(getActivity(), placementId, 1);
        // Set a listener to get notified when the native ad is loaded.
        nativeAdLoader.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // Render the Native Ad Template
                nativeAdView = new NativeAdScrollView(getActivity(), nativeAdLoader, NativeAdView.Type.HEIGHT_120);

                // Add the Native Ad View to your ad container
                LinearLayout nativeAdContainer = (LinearLayout) VideoFolderFragment.this.getView().findViewById(R.id.ad_container);
                nativeAdContainer.addView(nativeAdView);
            }

            // Load errors are ignored, leaving the ad container empty.
            @Override
            public void onAdError(AdError adError) {

            }
        });
        nativeAdLoader.loadAds(NativeAd.MediaCacheFlag.ALL);

    }

    //******************** delete video file and its media store entry ************//
    public void deleteVideo(Context context, String path) {

        File file = new File(path);
        // The boolean from File.delete is not checked, so cleanup continues even when the file was
        // already gone, as it is after a rename.
        file.delete();
        removeFromMediaStore(context.getContentResolver(), file);
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        getActivity().sendBroadcast(intent);

        adapter.notifyDataSetChanged();

        // The commit is asynchronous: the view rebuild and reload happen after this method
        // returns.
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();


    }

    private Handler handler = new Handler();

    /**
     * Loads the video list off the UI thread and installs it on the list when done.
     */
    private class LoadVideosTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            // With neither path nor title, every video is loaded; otherwise only the videos of
            // path.
            if (path == null && title == null) {
                // videos is replaced on the background thread. The adapter over it is not created
                // until onPostExecute; until then the adapter shows the empty list.
                videos = new MediaScanner(getActivity()).getAllVideos();
            } else {
                videos = new MediaScanner(getActivity()).getVideos(path);
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Runs on the UI thread after doInBackground, so the ListView gets the loaded videos
            // only here.
            adapter = new VideoAdapter(getActivity(), videos);
            listView.setAdapter(adapter);
            super.onPostExecute(aVoid);
        }


    }

    /**
     * Deletes pendingVideos through MediaScanner and removes them from the adapter in the
     * background, then redraws on the UI thread.
     */
    private class RefreshVideosTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            new MediaScanner(getActivity()).deleteVideos(pendingVideos);

            adapter.removeVideos(pendingVideos);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // notifyDataSetChanged must run on the UI thread, which is why it sits in
            // onPostExecute.
            adapter.notifyDataSetChanged();
            super.onPostExecute(aVoid);
        }

    }


    /**
     * Plays the tapped video. The write-settings check is the same as for the long-press "play"
     * action.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                Bundle bundle = new Bundle();
                // getItemAtPosition returns what the adapter shows, which may be a search result.
                // indexOf maps it back to its index in the full list sent to the player; for
                // example, if a filter shows only the third video, tapping row 0 sends index 2.
                bundle.putInt("video_index", videos.indexOf(parent.getItemAtPosition(position)));
                bundle.putSerializable("video_list", (Serializable) videos);

                intent.putExtra("video_info", bundle);
                startActivity(intent);
            } else {
                if (Settings.System.canWrite(getActivity())) {

                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("video_index", videos.indexOf(parent.getItemAtPosition(position)));
                    bundle.putSerializable("video_list", (Serializable) videos);

                    intent.putExtra("video_info", bundle);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "Permission is required", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    // Uses request code 0, the same as the long-press path, so onActivityResult
                    // handles both the same way.
                    startActivityForResult(intent, 0);
                }
            }
        }
    }
}
