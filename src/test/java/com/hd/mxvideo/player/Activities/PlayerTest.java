/*
 * Robolectric tests for VideoPlayerActivity, driven against three 10-byte 1920x1080 videos in a
 * temporary Movies directory. setUp indexes the videos, reads them back through MediaScanner, and
 * makes every ShadowMediaPlayer report a 120-second, 1920x1080 video that prepares at once. open()
 * builds the activity and fires the surface callbacks. After that, tests press views, feed touch
 * events to the controller, or move the main looper's clock with idle(), then check the player's
 * state, data source and views.
 */
package com.hd.mxvideo.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hd.mxvideo.player.Media;
import com.hd.mxvideo.player.R;
import com.hd.mxvideo.player.VideoPlayer.ScreenMetrics;
import com.hd.mxvideo.player.models.VideoInfo;
import com.hd.mxvideo.player.utils.MediaScanner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private List<VideoInfo> videos;

    @Before
    public void setUp() throws Exception {
        // Must run before addVideo so the videos land in an index that MediaScanner can query.
        Media.register();
        File movies = new File(storage.getRoot(), "Movies");
        Media.addVideo(movies, "one.mp4", 10, "1920x1080");
        Media.addVideo(movies, "two.mp4", 10, "1920x1080");
        Media.addVideo(movies, "three.mp4", 10, "1920x1080");
        // Goes through the same scanner the app uses, so each VideoInfo has the path, title and
        // size text the player receives from the list screens.
        videos = new MediaScanner(RuntimeEnvironment.getApplication()).getVideos(movies.getPath());
        // A known starting brightness of 102 on the 0–255 system scale, so the brightness gestures
        // start from a fixed value.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 102);
        // Duration 120 000 ms and preparation delay 0, so prepare completes on the next looper
        // turn; the seek-bar and time asserts rely on the 120-second length.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(120_000, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> info);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // Robolectric's player knows no video size, and fails on the duration of an idle one.
            ReflectionHelpers.setField(shadow, "mediaInfo", info);
            ReflectionHelpers.setField(shadow, "videoWidth", 1920);
            ReflectionHelpers.setField(shadow, "videoHeight", 1080);
        });
    }

    /**
     * Advances the paused main looper's clock by millis and runs what falls due; idle(0) runs only
     * tasks that are already due.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the player and, as the system does once the surface exists, tells it so. */
    static VideoPlayerActivity open(Intent intent) {
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // Checked before the surface exists, which proves the spinner shows until the player is
        // prepared.
        assertEquals(View.VISIBLE, player.findViewById(R.id.loading).getVisibility());
        ShadowSurfaceView.FakeSurfaceHolder holder =
                ((ShadowSurfaceView) Shadow.extract(player.surfaceView)).getFakeSurfaceHolder();
        // Iterates a copy, so the loop is unaffected if a callback changes the holder's callback
        // list.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Lets the zero-delay preparation finish, so callers receive a player that is already
        // playing.
        idle(0);
        return player;
    }

    /**
     * Builds the same launch the list screens send: a "video_info" bundle holding the start index
     * and the whole list.
     */
    private VideoPlayerActivity openList(int index) {
        Bundle info = new Bundle();
        info.putInt("video_index", index);
        info.putSerializable("video_list", (Serializable) videos);
        return open(new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("video_info", info));
    }

    /**
     * The DataSource the player should have set for the video at index, compared by equality with
     * the shadow's.
     */
    private DataSource source(VideoPlayerActivity player, int index) {
        return DataSource.toDataSource(player, Uri.fromFile(new File(videos.get(index).getPath())));
    }

    private static void click(VideoPlayerActivity player, int id) {
        player.findViewById(id).performClick();
    }

    private static String text(VideoPlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void opensFromTheBundleAndPlaysOncePrepared() {
        // Index 1 is "two", because the scanner returns rows in the order they were added.
        VideoPlayerActivity player = openList(1);
        assertEquals(View.GONE, player.findViewById(R.id.loading).getVisibility());
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals("two", text(player, R.id.top_title));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertEquals(source(player, 1), shadowOf(player.mediaPlayer).getDataSource());
    }

    @Test
    public void opensAVideoGivenAsIntentData() {
        Uri uri = Uri.fromFile(new File(videos.get(0).getPath()));
        VideoPlayerActivity player = open(new Intent(Intent.ACTION_VIEW, uri));
        assertEquals(DataSource.toDataSource(player, uri), shadowOf(player.mediaPlayer).getDataSource());
        assertTrue(player.mediaPlayer.isPlaying());
    }

    private static int icon(VideoPlayerActivity player, int id) {
        // Compares by the resource the drawable was loaded from, since drawable objects themselves
        // cannot be compared.
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playPauseTogglesThePlayerAndItsIcon() {
        VideoPlayerActivity player = openList(0);
        assertEquals(R.drawable.ic_pause, icon(player, R.id.bottom_pause));
        click(player, R.id.bottom_pause);
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, icon(player, R.id.bottom_pause));
        click(player, R.id.bottom_pause);
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(player, R.id.bottom_pause));
        // pause() and start() are called directly as well, to show they keep the player in step
        // with the button.
        player.pause();
        assertFalse(player.mediaPlayer.isPlaying());
        player.start();
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void aVideoThatCannotBeOpenedClosesThePlayer() {
        Uri gone = Uri.fromFile(new File(storage.getRoot(), "gone.mp4"));
        // Makes setDataSource throw for this one file, standing for a video that has gone missing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), gone),
                new IOException("gone"));
        assertTrue(open(new Intent(Intent.ACTION_VIEW, gone)).isFinishing());
        // An ACTION_VIEW intent with no data must also close the player rather than wait.
        assertTrue(open(new Intent(Intent.ACTION_VIEW)).isFinishing());
    }

    @Test
    public void seekBarMovesThePlayerAndTheTimesFollow() {
        VideoPlayerActivity player = openList(0);
        SeekBar bar = player.findViewById(R.id.bottom_seekbar);
        // The asserts imply a 1000-step bar: 250/1000 of the 120 000 ms duration is 30 000 ms,
        // which shows as 00:30.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 250, true);
        assertEquals("00:30", text(player, R.id.bottom_time_current));
        idle(0);
        assertEquals(30_000, player.mediaPlayer.getCurrentPosition());
        // After 1.5 s of play the clock reads 31 s, and the bar follows: 31 000 / 120 000 × 1000 ≈
        // 258.
        idle(1500);
        assertEquals("00:31", text(player, R.id.bottom_time_current));
        assertEquals("02:00", text(player, R.id.bottom_time));
        assertEquals(258, bar.getProgress());
    }

    @Test
    public void nextWrapsAndPreviousStopsAtTheFirst() {
        VideoPlayerActivity player = openList(2);
        // Next from the last index (2) wraps to index 0.
        click(player, R.id.bottom_next);
        idle(0);
        assertEquals(source(player, 0), shadowOf(player.mediaPlayer).getDataSource());
        assertEquals("one", text(player, R.id.top_title));
        // Previous at index 0 stays on the same video instead of wrapping to the end.
        click(player, R.id.bottom_previous);
        idle(0);
        assertEquals(source(player, 0), shadowOf(player.mediaPlayer).getDataSource());
        click(player, R.id.bottom_next);
        idle(0);
        assertEquals("two", text(player, R.id.top_title));
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void lockHidesAndBlocksTheControlsUntilUnlocked() {
        VideoPlayerActivity player = openList(0);
        click(player, R.id.bottom_lock);
        assertEquals(View.INVISIBLE, player.findViewById(R.id.bottom_seekbar).getVisibility());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.bottom_next).getVisibility());
        assertEquals(R.drawable.ic_lock, icon(player, R.id.bottom_lock));
        // Position is recorded so the blocked quickSeek below can be shown to have moved nothing.
        int position = player.mediaPlayer.getCurrentPosition();
        player.controller.quickSeek(true);
        assertEquals(position, player.mediaPlayer.getCurrentPosition());
        // While locked, back is swallowed and the activity stays open; once unlocked, back
        // finishes it.
        player.onBackPressed();
        assertFalse(player.isFinishing());
        click(player, R.id.bottom_lock);
        assertEquals(View.VISIBLE, player.findViewById(R.id.bottom_next).getVisibility());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void scaleButtonCyclesTheModesAndResizesTheSurface() {
        VideoPlayerActivity player = openList(0);
        List<String> modes = new ArrayList<>();
        List<Integer> heights = new ArrayList<>();
        // Four presses run through every mode and land back on the first, so the icon at the end
        // is the crop one again.
        for (int i = 0; i < 4; i++) {
            click(player, R.id.screens);
            modes.add(text(player, R.id.tv_info));
            heights.add(player.surfaceView.getLayoutParams().height);
        }
        assertEquals(List.of("Crop", "Stretch", "100%", "Fit Screen"), modes);
        // With Robolectric's default 320x470 screen, 470 fills the height and 180 is 320 ×
        // 1080/1920 for Fit Screen.
        assertEquals(List.of(470, 470, 119, 180), heights);
        assertEquals(R.drawable.ic_crop, icon(player, R.id.screens));
    }

    @Test
    public void rotationTurnsTheScreenAndBackFinishes() {
        VideoPlayerActivity player = openList(0);
        click(player, R.id.ib_rotation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        click(player, R.id.ib_rotation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        click(player, R.id.top_back);
        assertTrue(player.isFinishing());
        // Leaving through the back button releases the player and clears the field.
        assertEquals(null, player.mediaPlayer);
    }

    /**
     * Sends a DOWN then a MOVE 10 ms later with no UP, so a gesture stays open until a test sends
     * ACTION_UP itself.
     */
    private static void drag(VideoPlayerActivity player, float x, float y, float toX, float toY) {
        player.controller.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        player.controller.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
    }

    @Test
    public void verticalDragsSetVolumeAndBrightnessAndAHorizontalOneSeeks() {
        VideoPlayerActivity player = openList(0);
        // Volume starts at 5, so the rise to 11 is measured from a known level.
        AudioManager audio = player.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        float height = ScreenMetrics.getVerticalMetric(player, "pixel");
        float width = ScreenMetrics.getHorizontalMetric(player, "pixel");
        // A drag near the right edge changes volume; one near the left edge (x = 10) changes
        // brightness. Both here move up by 20% of the screen height.
        drag(player, width - 10, height - 10, width - 10, height - 10 - 0.2f * height);
        assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("11", text(player, R.id.tv_volume_brightness));
        drag(player, 10, height - 10, 10, height - 10 - 0.2f * height);
        assertEquals(0.4133f, player.getWindow().getAttributes().screenBrightness, 0.0001f);
        assertEquals("41%", text(player, R.id.tv_volume_brightness));
        int position = player.mediaPlayer.getCurrentPosition();
        // A 100-pixel horizontal drag along the top moves playback forward by 800 ms.
        drag(player, 10, 10, 110, 10);
        idle(0);
        assertEquals(position + 800, player.mediaPlayer.getCurrentPosition());
        // Releasing the seek gesture must leave the video playing.
        player.controller.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 110, 10, 0));
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void gestureLevelsAreClampedAndShortDragsIgnored() {
        VideoPlayerActivity player = openList(0);
        AudioManager audio = player.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        float height = ScreenMetrics.getVerticalMetric(player, "pixel");
        float width = ScreenMetrics.getHorizontalMetric(player, "pixel");
        // A drag of only 5% of the height leaves the volume at 5.
        drag(player, width - 10, height - 10, width - 10, height - 10 - 0.05f * height);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        int position = player.mediaPlayer.getCurrentPosition();
        // A 20-pixel horizontal drag does not seek.
        drag(player, 10, 10, 30, 10);
        idle(0);
        assertEquals(position, player.mediaPlayer.getCurrentPosition());
        // Dragging the full height pins volume at the stream maximum; dragging the full height
        // down pins it at 0.
        drag(player, width - 10, height - 10, width - 10, 0);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        drag(player, width - 10, 0, width - 10, height - 10);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Twenty full-height drags push brightness well past either end, so the asserts check the
        // clamping, not the step size.
        for (int i = 0; i < 20; i++) {
            drag(player, 10, height - 10, 10, 0);
        }
        assertEquals("100%", text(player, R.id.tv_volume_brightness));
        player.controller.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 0, 0));
        for (int i = 0; i < 20; i++) {
            drag(player, 10, 0, 10, height - 10);
        }
        // Brightness stops at 0.01 rather than 0.
        assertEquals(0.01f, player.getWindow().getAttributes().screenBrightness, 0);
    }

    @Test
    public void descDialogMutesUnmutesAndShowsTheDetails() {
        VideoPlayerActivity player = openList(0);
        AudioManager audio = player.getSystemService(AudioManager.class);
        click(player, R.id.desc);
        // In the Audio choice, rd_2 mutes the music stream and rd_1 unmutes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.Audio).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rd_2).performClick();
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals("DISABLE AUDIO", ShadowToast.getTextOfLatestToast());
        click(player, R.id.desc);
        ShadowDialog.getLatestDialog().findViewById(R.id.Audio).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rd_1).performClick();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        click(player, R.id.desc);
        Dialog desc = ShadowDialog.getLatestDialog();
        // The details dialog shows the title, the full path, the size text ("10 B" for the 10-byte
        // file) and, in total_videos, the file name.
        desc.findViewById(R.id.Prop).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("one", ((TextView) details.findViewById(R.id.folder_name)).getText());
        assertEquals(videos.get(0).getPath(), ((TextView) details.findViewById(R.id.folder_path)).getText());
        assertEquals("10 B", ((TextView) details.findViewById(R.id.size)).getText());
        assertEquals("one.mp4", ((TextView) details.findViewById(R.id.total_videos)).getText());
        details.findViewById(R.id.btn_ok).performClick();
        // OK closes both the details dialog and the menu dialog that opened it.
        assertFalse(details.isShowing() || desc.isShowing());
    }

    /**
     * A shown top bar has real height, visible buttons and title, full alpha and no offset.
     */
    private static void assertTopBarShows(View top) {
        assertTrue(top.getHeight() > 0 && top.findViewById(R.id.top_back).isShown()
                && top.findViewById(R.id.top_title).isShown() && top.findViewById(R.id.desc).isShown());
        assertEquals(1, top.getAlpha(), 0);
        assertEquals(0, top.getTranslationY(), 0);
    }

    @Test
    public void controllerAnimationsCallTheirListeners() {
        VideoPlayerActivity player = openList(0);
        assertTrue(player.controller.isControlsShowing());
        View top = player.findViewById(R.id.layout_top);
        assertTopBarShows(top);
        player.controller.toggleControls();
        // 500 ms lets the hide animation finish and its listener run. When hidden, the top bar
        // sits exactly its own height above the screen.
        idle(500);
        assertFalse(player.controller.isControlsShowing());
        assertEquals(-top.getHeight(), top.getTranslationY(), 0);
        player.controller.toggleControls();
        idle(500);
        assertTrue(player.controller.isControlsShowing());
        assertTopBarShows(top);
        // The info text hides itself after the 800 ms allowed here.
        player.controller.showInfo("Crop");
        idle(800);
        assertEquals(View.GONE, player.findViewById(R.id.tv_info).getVisibility());
    }
}
