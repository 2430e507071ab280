/*
 * Plays videos full-screen, either from a playlist passed in the "video_info" bundle extra or from
 * the intent's data URI. onCreate resolves the URI and waits for the surface, and surfaceCreated
 * builds the MediaPlayer and the controller through initPlayer. Once the player is prepared,
 * onPrepared sizes the view, picks the orientation and starts playback. The controller drives
 * playback through the MediaPlayerControl methods here, and the playback ones guard against a null
 * player because releasePlayer sets the field to null. Static fields hold the current video's
 * path, title, folder and name.
 */
package com.hd.mxvideo.player.Activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.hd.mxvideo.player.R;
import com.hd.mxvideo.player.VideoPlayer.PlayerControllerView;
import com.hd.mxvideo.player.VideoPlayer.ResizeSurfaceView;
import com.hd.mxvideo.player.VideoPlayer.ScreenMetrics;
import com.hd.mxvideo.player.models.VideoInfo;
import com.hd.mxvideo.player.utils.UriHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity extends Activity implements OnCompletionListener,
        OnPreparedListener, OnVideoSizeChangedListener, SurfaceHolder.Callback,
        PlayerControllerView.MediaPlayerControl {

    ResizeSurfaceView surfaceView;
    MediaPlayer mediaPlayer;
    PlayerControllerView controller;

    /**
     * These are static, so they outlive this instance and are overwritten by each onCreate and
     * loadCurrentVideo; videoTitle is taken from the model's getCodec().
     */
    public static String videoPath, videoTitle, videoDetail, videoCategory;

    private View container;
    private View loadingView;

    /**
     * Both are set in onPrepared and stay 0 until the first video is prepared, which makes
     * onConfigurationChanged and onVideoSizeChanged skip resizing.
     */
    private int videoWidth;
    private int videoHeight;

    private Uri videoUri;

    /**
     * Position in videoList of the video being played; it starts at the "video_index" extra.
     */
    private int playlistIndex;
    /**
     * Mode string handed to ResizeSurfaceView.applyResize; setScaleMode replaces it and rotation
     * reuses it.
     */
    private String scaleMode = "Fit Screen";
    private List<VideoInfo> videoList = new ArrayList<>();
    /**
     * Set by onCompletion and cleared by onPrepared or start(); the controller reads it through
     * isEnded.
     */
    private boolean playbackCompleted;


    /**
     * Needs surfaceView and videoUri set by onCreate; it creates the player and the controller,
     * then prepares the video.
     */
    private void initPlayer() {

        surfaceView.getHolder().addCallback(this);

        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnVideoSizeChangedListener(this);

        // This activity is passed as both builder arguments; as the MediaPlayerControl it receives
        // the controller's play, seek, scale and orientation requests.
        controller = new PlayerControllerView.Builder(this, this)
                .setTitle(videoTitle)
                .setSurfaceView(surfaceView)
                .setBrightnessEnabled(true)
                .setVolumeEnabled(true)
                .setCanSeek(true)
                .attachTo((FrameLayout) findViewById(R.id.videoSurfaceContainer));

        // A video that can't be opened, or none given, stops the player: the player is released,
        // so prepare() below is skipped, and the activity finishes.
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(this, videoUri);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } catch (IllegalArgumentException | NullPointerException | SecurityException
                | IllegalStateException | IOException e) {
            e.printStackTrace();
            stop();
        }

        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceView.getHolder());
            try {
                // Synchronous prepare blocks the UI thread until the source is ready, and a
                // failure here also ends the activity through stop().
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                stop();
            }
        }
    }

    /**
     * Switches playback to videoList[playlistIndex]. It updates the static path and title, the URI
     * and the controller title, then either builds a new player or re-prepares the existing one.
     */
    private void loadCurrentVideo() {
        videoPath = videoList.get(playlistIndex).getPath();
        videoTitle = videoList.get(playlistIndex).getCodec();
        videoUri = UriHelper.getUri(this, new File(videoPath));
        controller.setVideoTitle(videoTitle);
        if (mediaPlayer == null) {
            initPlayer();
        } else {
            // reset() returns the player to the idle state, the only state in which setDataSource
            // is accepted.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(this, videoUri);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // A failed load here is only logged, and the activity stays open.
                e.printStackTrace();
            }
        }
    }

    /**
     * reset then release frees the native player; nulling the field is what the null checks
     * elsewhere test.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void playNext() {
        if (videoList.size() == 0)
            return;
        // Wraps around: with 3 videos, index 2 goes back to 0, and any other index advances by
        // one.
        playlistIndex = (playlistIndex + 1) < videoList.size() && videoList.size() != 0 ? (playlistIndex + 1) : 0;
        loadCurrentVideo();
    }

    public void playPrevious() {
        if (videoList.size() == 0)
            return;
        // Does not wrap: at index 0 it stays at 0 and reloads the first video.
        playlistIndex = (playlistIndex - 1) >= 0 ? (playlistIndex - 1) : 0;
        loadCurrentVideo();
    }

    @Override
    public void seekTo(int pos) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public void zoom(String mode) {

    }

    @Override
    public void setScaleMode(String scaleMode) {
        this.scaleMode = scaleMode;
        // Resizes at once, using the screen's pixel width and height and the video size stored by
        // onPrepared.
        surfaceView.applyResize(ScreenMetrics.getHorizontalMetric(this, "pixel"), ScreenMetrics.getVerticalMetric(this, "pixel"), videoWidth, videoHeight, this.scaleMode);

    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isEnded() {
        return playbackCompleted;
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Clearing the completed flag makes the controller treat a replay as playing again.
            playbackCompleted = false;
        }
    }

    @Override
    public void pause() {
        // Only a running player is paused; otherwise the call does nothing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public boolean isPortrait() {
        // Compares the requested orientation, not the current one, so it is true only after
        // portrait was requested, as onPrepared and switchOrientation do.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public void switchOrientation() {
        // Any requested value other than portrait, such as unspecified, counts as not portrait and
        // switches to portrait.
        setRequestedOrientation(isPortrait() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void stop() {
        releasePlayer();
        // Releases the player before finishing, so that releasePlayer in onDestroy then finds
        // nothing to free.
        finish();
    }

    @Override
    public void onBackPressed() {
        // While the controller is locked, back is ignored. Otherwise playback stops and both
        // player and controller are dropped before the normal back handling, so surfaceDestroyed,
        // which then sees a null controller, takes its release branch.
        if (controller != null && !controller.isLocked()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            controller = null;
            super.onBackPressed();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        playbackCompleted = true;
        // Only the controller's progress display is reset; the player is not restarted and no next
        // item is loaded.
        controller.resetProgress();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skipped before the first onPrepared, while the stored video size is still 0.
        if (videoWidth > 0 && videoHeight > 0) {
            surfaceView.applyResize(ScreenMetrics.getHorizontalMetric(this, "pixel"), ScreenMetrics.getVerticalMetric(this, "pixel"), videoWidth, videoHeight, scaleMode);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_player);

        // Without this bundle, the intent's data URI plays as a single video and videoList stays
        // empty, so playNext and playPrevious return early.
        Bundle extras = getIntent().getBundleExtra("video_info");
        if (extras != null) {
            videoList = (List<VideoInfo>) extras.getSerializable("video_list");
            playlistIndex = extras.getInt("video_index");
            videoPath = videoList.get(playlistIndex).getPath();

            videoTitle = videoList.get(playlistIndex).getCodec();
            videoDetail = videoList.get(playlistIndex).getFolder();
            videoCategory = videoList.get(playlistIndex).getName();
            // A missing path calls finish, but the rest of onCreate still runs with videoUri left
            // null.
            if (videoPath == null || videoPath.isEmpty()) {
                finish();
            } else {
                // Converts the file into the Uri later given to setDataSource.
                videoUri = UriHelper.getUri(this, new File(videoPath));

            }
        } else {
            videoUri = getIntent().getData();
        }

        surfaceView = (ResizeSurfaceView) findViewById(R.id.videoSurface);
        container = findViewById(R.id.video_container);
        loadingView = findViewById(R.id.loading);


        // Player setup waits for surfaceCreated, since the player needs a surface to draw into.
        surfaceView.getHolder().addCallback(this);
        container.setOnClickListener(new ControlClickListener());

    }

    /**
     * A tap anywhere in the video container shows or hides the controller's controls.
     */
    class ControlClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            controller.toggleControls();
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        loadingView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
        playbackCompleted = false;
        videoHeight = player.getVideoHeight();
        videoWidth = player.getVideoWidth();
        // Orientation follows the video's shape: 1920x1080 asks for landscape, while a square or
        // taller video such as 1080x1080 asks for portrait.
        if (videoWidth > videoHeight)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Playback starts as soon as preparation ends, then the controller refreshes its
        // play/pause icon to match.
        mediaPlayer.start();
        controller.updatePlayPauseIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch events reaching the activity are not consumed; taps are handled by the container's
        // click listener.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The stored size serves only as a readiness check. Resizing uses the container's current
        // size and the player's reported video size with "Fit Screen" whatever scaleMode is, and
        // updateLimits gets the same video size.
        if (videoHeight > 0 && videoWidth > 0) {
            surfaceView.applyResize(container.getWidth(), container.getHeight(), mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), "Fit Screen");
            surfaceView.updateLimits(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());

        }
    }

    @Override
    protected void onDestroy() {
        // Frees the player if back or stop has not already done so.
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        // On the first surface the player is created and prepared; a later surface reattaches the
        // existing player and resumes playback.
        if (mediaPlayer == null) {
            initPlayer();
        } else {
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        // A null controller means back was pressed, so the player is released; otherwise it is
        // only paused so that surfaceCreated can resume it.
        if (controller == null) {
            releasePlayer();
        } else {

            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
    }

}
