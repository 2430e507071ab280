/*
 * Builds an index from every video file under a chosen folder, starts the app's launcher activity,
 * and follows the splash to the first activity it starts with an explicit component. It then waits
 * for that activity's list to fill and prints the title and each row, so the run's output is the
 * folder list the app would show for those files.
 */
package com.hd.mxvideo.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import standin.MediaProvider;

/**
 * The start run (not a test): mvn test -Dtest=AppStart -Dvideos=FOLDER. The media stand-in holds
 * the video files found under FOLDER; the app starts from the manifest's launcher activity, goes
 * past the splash, and the rows of the folder list are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Matched against the lower-cased file name, so extensions such as .MP4 count too.
     */
    private static final String VIDEO = ".*\\.(mp4|m4v|mkv|webm|avi|mov|3gp|flv|wmv|ts|mpg|mpeg)";

    private static void index(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable path or a non-directory; that case is treated
        // as an empty folder.
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                index(file);
            } else if (file.getName().toLowerCase().matches(VIDEO)) {
                Media.index(file, null);
            }
        }
    }

    @Test
    public void start() throws Exception {
        // Registered under the "media" authority, which is MediaStore's, so the app's MediaStore
        // queries reach this provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        index(new File(System.getProperty("videos", ".")));

        Activity splash = StartTest.launch();
        // Five seconds of looper time lets the splash's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next;
        // Skips started intents that carry no component until it reaches the one that names the
        // next activity class.
        do {
            next = shadowOf(splash).getNextStartedActivity();
        } while (next.getComponent() == null);
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();

        ListView list = main.findViewById(R.id.listview);
        // Waits up to 500 × 10 ms for the list to fill. The sleep gives work off the main thread
        // real time, and idle() then runs what it posts back.
        for (int i = 0; i < 500 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println(main.getTitle());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println(StartTest.row(list, i));
        }
    }
}
