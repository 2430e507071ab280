/*
 * Robolectric tests for the folder and video list screens of MainActivity, their search and sort
 * menus, the long-press dialog, and MediaScanner itself. setUp indexes four videos in three
 * directories (Movies: beta 2048 bytes and Alpha 100; Camera: clip; apps: demo) and starts
 * MainActivity. Tests read rows by building each one from the adapter, work the toolbar's
 * SearchView and menu items, and check started intents, toasts, files on disk and the index.
 */
package com.hd.mxvideo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;
import android.support.v7.widget.Toolbar;

import com.hd.mxvideo.player.Activities.MainActivity;
import com.hd.mxvideo.player.Activities.VideoPlayerActivity;
import com.hd.mxvideo.player.fragments.VideoFolderFragment;
import com.hd.mxvideo.player.models.VideoInfo;
import com.hd.mxvideo.player.utils.MediaScanner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private File movies;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Media.register();
        movies = new File(storage.getRoot(), "Movies");
        Media.addVideo(movies, "beta.mp4", 2048, "1280x720");
        Media.addVideo(movies, "Alpha.mkv", 100, "640x360");
        Media.addVideo(new File(storage.getRoot(), "Camera"), "clip.mp4", 10, "1920x1080");
        Media.addVideo(new File(storage.getRoot(), "apps"), "demo.mp4", 10, "320x240");
        // idle() runs the tasks the activity posts to the main looper during setup, so the folder
        // rows exist when a test starts.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list() {
        return main.findViewById(R.id.listview);
    }

    /**
     * Builds every row fresh from the adapter, so names reflect the current filter and order even
     * if the ListView has not laid out.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            View row = list().getAdapter().getView(i, null, list());
            names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private Menu menu() {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Passing false sets the query without submitting it, which tests filtering as the user types.
     */
    private void search(int item, String text) {
        ((SearchView) menu().findItem(item).getActionView()).setQuery(text, false);
    }

    private void sort(int item) {
        menu().performIdentifierAction(item, 0);
    }

    /**
     * Clicks by the row's current position for that name, so it works after a sort or filter.
     */
    private void openFolder(String name) {
        list().performItemClick(null, names().indexOf(name), 0);
        idle();
    }

    @Test
    public void folderSearchFiltersByNameAsYouType() {
        // Matching ignores case: "CAM" finds Camera, and an empty query brings back all three
        // folders.
        search(R.id.listsearch, "CAM");
        assertEquals(List.of("Camera"), names());
        search(R.id.listsearch, "");
        assertEquals(3, names().size());
        search(R.id.listsearch, "app");
        list().performItemClick(null, 0, 0);
        idle();
        assertEquals("apps", main.getTitle());
    }

    @Test
    public void folderSearchAndSortBeforeTheScanEnds() {
        // Collecting the AsyncTask runnables holds the scan back, so search and sort are used
        // while the list is still empty.
        List<Runnable> scans = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        search(R.id.listsearch, "CAM");
        sort(R.id.video_name);
        // Once the held scan runs, all three folders appear even though the query "CAM" was set
        // earlier.
        scans.forEach(Runnable::run);
        idle();
        assertEquals(3, names().size());
    }

    @Test
    public void folderSortsReorderTheRows() {
        sort(R.id.video_name);
        // Name order ignores case: apps comes before Camera.
        assertEquals(List.of("apps", "Camera", "Movies"), names());
        sort(R.id.video_date);
        assertEquals(List.of("Movies", "Camera", "apps"), names());
        sort(R.id.video_size);
        assertEquals(List.of("Camera", "Movies", "apps"), names());
        assertTrue(menu().findItem(R.id.video_size).isChecked());
    }

    @Test
    public void folderTapOpensItsVideosAndBackReturns() {
        openFolder("Movies");
        assertEquals("Movies", main.getTitle());
        View row = list().getAdapter().getView(0, null, list());
        assertEquals("beta", ((TextView) row.findViewById(R.id.name)).getText());
        assertEquals("00s", ((TextView) row.findViewById(R.id.duration)).getText());
        assertEquals("1280x720", ((TextView) row.findViewById(R.id.resolution)).getText());
        assertEquals(2, list().getAdapter().getCount());
        main.onBackPressed();
        idle();
        assertEquals(3, names().size());
        assertEquals("HD MAX Player", main.getTitle());
    }

    @Test
    public void adsAreRequestedThroughTheStandIn() {
        // The ad container holds exactly one view, before and after opening a folder.
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.ad_container)).getChildCount());
        // Clearing the log means the first AdStandIn line read below was written while the folder
        // opened.
        ShadowLog.clear();
        openFolder("Movies");
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.ad_container)).getChildCount());
        assertTrue(ShadowLog.getLogsForTag("AdStandIn").get(0).msg.contains("shown"));
    }

    @Test
    public void allVideosCaseListsEveryVideo() {
        // A VideoFolderFragment with no arguments lists every indexed video (all four) under the
        // title "All Videos".
        main.getSupportFragmentManager().beginTransaction().replace(R.id.flContent, new VideoFolderFragment()).commit();
        idle();
        assertEquals("All Videos", main.getTitle());
        assertEquals(4, list().getAdapter().getCount());
    }

    @Test
    public void videoSearchAndSorts() throws Exception {
        Media.addVideo(movies, "gamma.mp4", 900, "1x1");
        openFolder("Movies");
        sort(R.id.menu_name);
        assertEquals(List.of("Alpha", "beta", "gamma"), names());
        sort(R.id.menu_desc);
        assertEquals(List.of("gamma", "beta", "Alpha"), names());
        sort(R.id.menu_size);
        // Ascending by bytes: Alpha 100, gamma 900, beta 2048.
        assertEquals(List.of("Alpha", "gamma", "beta"), names());
        search(R.id.listsearch1, "ALP");
        assertEquals(List.of("Alpha"), names());
    }

    /**
     * Sets the WRITE_SETTINGS app op for this app, which decides whether a tap starts the player
     * or asks for the permission.
     */
    private void allowWriteSettings(boolean allowed) {
        AppOpsManager appOps = main.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), main.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private Dialog longPress(int position) {
        list().getOnItemLongClickListener().onItemLongClick(list(), null, position, 0);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Checks that the next started activity is the player, with the tapped index and the folder's
     * full two-video list.
     */
    private void assertPlayerStartedAt(int index) {
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        Bundle info = started.getBundleExtra("video_info");
        assertEquals(index, info.getInt("video_index"));
        assertEquals(2, ((List<?>) info.getSerializable("video_list")).size());
    }

    @Test
    public void videoTapStartsThePlayerWithTheListAndIndex() {
        allowWriteSettings(true);
        openFolder("Movies");
        list().performItemClick(null, 1, 0);
        assertPlayerStartedAt(1);
        search(R.id.listsearch1, "ALP");
        // After filtering to "ALP", row 0 is Alpha, but the index sent is 1: its place in the
        // unfiltered list of beta then Alpha.
        list().performItemClick(null, 0, 0);
        assertPlayerStartedAt(1);
    }

    @Test
    public void withoutWriteSettingsATapAsksForIt() {
        allowWriteSettings(false);
        openFolder("Movies");
        list().performItemClick(null, 0, 0);
        assertEquals("Permission is required", ShadowToast.getTextOfLatestToast());
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS",
                shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void longPressPlaysAndShares() {
        allowWriteSettings(true);
        openFolder("Movies");
        longPress(1).findViewById(R.id.play).performClick();
        assertPlayerStartedAt(1);
        longPress(0).findViewById(R.id.share).performClick();
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is a content Uri; querying its DATA column through the resolver proves
        // it points at beta.mp4.
        try (Cursor stream = main.getContentResolver().query(send.getParcelableExtra(Intent.EXTRA_STREAM),
                new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            assertTrue(stream.moveToFirst());
            assertEquals(new File(movies, "beta.mp4").getPath(), stream.getString(0));
        }
    }

    @Test
    public void longPressDeleteRemovesFileRowAndListEntry() {
        openFolder("Movies");
        // Confirming the alert deletes the file on disk, the list row and the index row, as the
        // asserts below check.
        longPress(0).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(movies, "beta.mp4").exists());
        assertEquals(List.of("Alpha"), names());
        assertEquals(1, new MediaScanner(main).getVideos(movies.getPath()).size());
    }

    @Test
    public void deleteAfterASearchRemovesTheRowShown() {
        openFolder("Movies");
        search(R.id.listsearch1, "ALP");
        // Row 0 of the filtered list is Alpha, so Alpha is removed and beta stays.
        longPress(0).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(movies, "Alpha.mkv").exists());
        assertTrue(new File(movies, "beta.mp4").exists());
    }

    /**
     * Renames the first row, beta. The dialog is checked to start with the current title, without
     * extension.
     */
    private void rename(String name) {
        longPress(0).findViewById(R.id.rename).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText title = dialog.findViewById(R.id.titleEdit);
        assertEquals("beta", title.getText().toString());
        title.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void longPressRenameKeepsTheExtension() {
        openFolder("Movies");
        // Only the title is replaced; the ".mp4" extension is kept, giving gamma.mp4.
        rename("gamma");
        assertFalse(new File(movies, "beta.mp4").exists());
        assertTrue(new File(movies, "gamma.mp4").exists());
        assertEquals(List.of("Alpha", "gamma"), names());
    }

    @Test
    public void renameToAnEmptyNameIsRefused() {
        openFolder("Movies");
        rename("");
        assertEquals("Empty!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(movies, "beta.mp4").exists());
    }

    @Test
    public void scannerGroupsByDirectoryAndDeletesRows() throws Exception {
        // old/Movies shares its last name with Movies, and Movies/sub sits inside it; both must
        // come out as their own entries.
        File otherMovies = new File(storage.getRoot(), "old/Movies");
        Media.addVideo(otherMovies, "old.mp4", 10, "1x1");
        Media.addVideo(new File(movies, "sub"), "nested.mp4", 10, "1x1");
        MediaScanner scanner = new MediaScanner(main);
        scanner.scan();
        List<String> folders = new ArrayList<>();
        for (com.hd.mxvideo.player.models.VideoFile folder : scanner.getVideos()) {
            folders.add(folder.getPath() + ":" + folder.getVideoCount());
        }
        // Entries follow the order their first video was indexed, with Movies counting only its
        // two direct files.
        assertEquals(List.of(movies + ":2", storage.getRoot() + "/Camera:1", storage.getRoot() + "/apps:1",
                otherMovies + ":1", movies + "/sub:1"), folders);
        List<VideoInfo> inMovies = scanner.getVideos(movies.getPath());
        assertEquals(2, inMovies.size());
        // Removes only beta's index row, leaving Alpha in Movies and five videos in total.
        scanner.deleteVideos(inMovies.subList(0, 1));
        assertEquals(List.of("Alpha"), titles(scanner.getVideos(movies.getPath())));
        assertEquals(5, scanner.getAllVideos().size());
    }

    private static List<String> titles(List<VideoInfo> videos) {
        List<String> titles = new ArrayList<>();
        for (VideoInfo video : videos) {
            titles.add(video.getTitle());
        }
        return titles;
    }
}
