/*
 * Robolectric tests of the app's start: the launcher activity's timed hand-off to MainActivity,
 * its storage permission request and the toasts that answer it, and MainActivity's folder list
 * built from media rows. setUp registers the media provider before every test, so MainActivity's
 * queries reach it and its background tasks run inline. launch finds the launcher activity through
 * the package manager instead of naming it, and row reads one list item's two text views.
 */
package com.hd.mxvideo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hd.mxvideo.player.Activities.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void setUp() {
        Media.register();
    }

    /** Starts the activity the manifest names as launcher. */
    static Activity launch() throws Exception {
        // If the manifest declares no launcher activity, this intent is null and the next line
        // throws.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.hd.mxvideo.player");
        // asSubclass throws ClassCastException if the named class is not an Activity; setup() then
        // drives the activity through create, start, resume and visible.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    @Test
    public void launcherOpensMainActivityAfterFiveSeconds() throws Exception {
        // Read permission is granted in advance, so the splash must not ask for any permission
        // before it hands off.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity splash = launch();
        assertTrue(splash instanceof SecondActivity);
        // The main looper only advances when told to: after 4900 ms nothing has started, and after
        // 100 ms more MainActivity has, which pins the delay to between 4.9 and 5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(null, shadowOf(splash).getLastRequestedPermission());
        // getNextStartedActivity takes the next started intent off the queue, so null here means
        // nothing has been started yet.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storagePermissionAnswerIsToasted() throws Exception {
        // No permission is granted in this test, so the splash asks for one as soon as it is set
        // up.
        Activity splash = launch();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        // Request code 1 with both results granted toasts "Permission Granted"; with the second
        // result denied it toasts "Permission Denied".
        splash.onRequestPermissionsResult(1, asked, new int[]{granted, granted});
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
        splash.onRequestPermissionsResult(1, asked, new int[]{granted, denied});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderListShowsOneRowPerFolderWithItsCount() throws Exception {
        File movies = new File(storage.getRoot(), "Movies");
        Media.addVideo(movies, "a.mp4", 10, "640x360");
        Media.addVideo(movies, "b.mp4", 10, "640x360");
        Media.addVideo(new File(storage.getRoot(), "Camera"), "c.mp4", 10, "1920x1080");
        // The three rows are inserted before MainActivity is created, so its first load already
        // sees all of them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.listview);
        // Three videos in two parent folders make two rows: Movies with a count of 2 in row 0,
        // then Camera with 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Movies Videos : 2", row(list, 0));
        assertEquals("Camera Videos : 1", row(list, 1));
    }

    static String row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row; the result joins its name and
        // videoCount texts with one space, as in "Movies Videos : 2".
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.name)).getText() + " "
                + ((TextView) row.findViewById(R.id.videoCount)).getText();
    }
}
