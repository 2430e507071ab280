/*
 * Builds an on-screen control overlay for video playback, placed inside a host ViewGroup, that
 * drives the player mainly through the MediaPlayerControl interface. A Builder collects the
 * activity, player control, title and feature flags, and attachTo constructs the view.
 * Construction inflates the layout, wires the click and seek listeners, sets up audio and shows
 * the controls. A weakly referencing Handler runs two timed messages: one slides the bars away
 * after inactivity, the other refreshes the seek bar and times while playing. Touches map taps to
 * show/hide, vertical swipes to volume or brightness, horizontal swipes to quick seek and
 * two-finger moves to zoom, all sharing flags such as controlsShowing, seeking, locked and
 * quickSeeking.
 */
package com.hd.mxvideo.player.VideoPlayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hd.mxvideo.player.Activities.OrientationHelper;
import com.hd.mxvideo.player.Activities.VideoPlayerActivity;
import com.hd.mxvideo.player.R;
import com.hd.mxvideo.player.models.VideoInfo;
import com.hd.mxvideo.player.utils.FormatUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * Instances come from the Builder-based constructor, which casts the builder's activity to
 * VideoPlayerActivity, so that activity must be of that type.
 */
@SuppressLint("ViewConstructor")
public class PlayerControllerView extends FrameLayout {

  /**
   * Divides by display density, so 30 px at density 2.0 gives 15 dp.
   */
  private static float pxToDp(Context context, float px) {
    return px / context.getResources().getDisplayMetrics().density;
  }

  /**
   * Written into titleView on every updateProgress call, so a new value appears on the next
   * progress refresh.
   */
  private String videoTitle;
  private VideoPlayerActivity activity;
  /**
   * View-local coordinates and time recorded on ACTION_DOWN; ACTION_UP compares against them to
   * decide whether the gesture was a tap.
   */
  private float touchDownX;
  /**
   * Set by rewind and fastForward; ACTION_UP clears it and restarts playback.
   */
  private boolean quickSeeking;
  private float touchDownY;
  private long touchDownTime;
  /**
   * Host container the overlay is added into by showControls; hideControls does nothing while it
   * is null.
   */
  private ViewGroup anchorView;
  private View controllerView;
  private SeekBar seekBar;
  private TextView infoView;
  private TextView volumeBrightnessText;
  private ImageView rotateButton;
  private ImageView volumeBrightnessIcon;
  private TextView currentTimeView;
  /**
   * Backing buffer for formatter; formatTime empties it before each call because Formatter appends
   * to it.
   */
  private StringBuilder formatBuilder;
  private Formatter formatter;
  private ImageView backButton;
  private ImageView screensButton;
  private ImageView pauseButton;
  private TextView titleView;
  private ImageView lockButton;
  private View topLayout;
  private View centerOverlay;
  private View bottomLayout;
  private ImageView nextButton;
  private ImageView previousButton;
  private TextView totalTimeView;
  private SurfaceView surfaceView;

  /**
   * Keeps the controller only through a WeakReference, so queued delayed messages do not keep the
   * view reachable.
   */
  private static class ControllerHandler extends Handler {
    private final WeakReference<PlayerControllerView> controllerRef;

    ControllerHandler(PlayerControllerView controller) {
      controllerRef = new WeakReference<PlayerControllerView>(controller);
    }

    @Override
    public void handleMessage(Message msg) {
      PlayerControllerView controller = controllerRef.get();
      // Messages that arrive after the view is gone or while no player is set are dropped.
      if (controller == null || controller.playerControl == null) {
        return;
      }
      int position;
      switch (msg.what) {
        case FADE_OUT:
          controller.hideControls();
          break;
        case SHOW_PROGRESS:
          // updateProgress returns 0 while the user drags the bar, which this branch then also
          // skips rescheduling for.
          position = controller.updateProgress();
          if (!controller.seeking && controller.controlsShowing && controller.playerControl.isPlaying()) {
            // The delay aligns the next tick with the next whole second: at position 12,345 ms it
            // waits 1000 - 345 = 655 ms. The loop stops once dragging starts, the controls hide or
            // playback pauses, and restarts only when showControls or onStopTrackingTouch sends a
            // fresh message.
            Message message = obtainMessage(SHOW_PROGRESS);
            sendMessageDelayed(message, 1000 - (position % 1000));
          }
          break;
        default:
      }
    }
  }

  /**
   * -1 after ACTION_DOWN, 1 volume, 2 brightness, 3 two-finger; the initial field value is 0.
   * ACTION_MOVE checks it so a gesture that started as one kind keeps to it.
   */
  private int gestureMode;
  private boolean controlsShowing;
  private int maxVolume;
  private AudioManager audioManager;
  private int touchSlop;
  /**
   * Pointer spacing in px from the previous zoom step; compared with touchSlop to pick the zoom
   * direction.
   */
  private float lastDistance;
  private float secondTouchX = -1;
  private float secondTouchY = -1;
  /**
   * Passed as mode strings to setScaleMode; scaleIcons is indexed by the same scaleIndex, so entry
   * i is the icon shown after switching to scaleNames[i].
   */
  private String[] scaleNames = {
      "Fit Screen", "Crop", "Stretch", "100%"
  };
  private int[] scaleIcons = {
      R.drawable.ic_crop, R.drawable.ic_stretch, R.drawable.ic_100, R.drawable.ic_fit_screen
  };
  private ViewConfiguration viewConfig;
  private View.OnClickListener backListener = new StopClickListener();
  private View.OnClickListener screensListener = new ScaleClickListener();
  /**
   * -1 means no baseline yet for the current swipe; the adjust methods capture the current value
   * on first use and ACTION_UP resets both to -1.
   */
  private float startBrightness = -1;
  private int startVolume = -1;
  private Handler messageHandler = new ControllerHandler(this);

  LinearLayout headLayout;
  private boolean volumeEnabled;
  private boolean brightnessEnabled;
  /**
   * Kept apart from messageHandler so showInfo can clear all its pending callbacks with
   * removeCallbacksAndMessages(null) without cancelling FADE_OUT or SHOW_PROGRESS.
   */
  private Handler hideHandler = new Handler();
  /**
   * Starts at 1, so the first tap on the scale button applies "Crop"; taps then cycle 1, 2, 3, 0.
   */
  private int scaleIndex = 1;
  private boolean seeking;
  private boolean locked = false;
  private boolean canSeek;
  private MediaPlayerControl playerControl;
  private View.OnClickListener lockListener = new LockClickListener();
  private View.OnClickListener nextListener = new NextClickListener();
  private View.OnClickListener pauseListener = new PlayPauseClickListener();
  private View.OnClickListener previousListener = new PreviousClickListener();
  private View.OnClickListener emptyListener = new EmptyClickListener();

  /**
   * Screen coordinates from ACTION_DOWN; -1 means no gesture is in progress, which keeps the drag
   * deltas at 0.
   */
  private float rawDownX = -1;
  private float rawDownY = -1;
  private SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener();

  private int backIcon;
  private int pauseIcon;
  private int playIcon;
  private int fitScreenIcon;
  private int icon100;
  private int unlockIcon;
  private int lockIcon;
  private int nextIcon;
  private int previousIcon;
  RelativeLayout centerLayout;
  List<VideoInfo> mediaItems = new ArrayList<>();
  ImageView descButton;

  /**
   * All gesture features start enabled and the title empty; the anchor is set only by attachTo,
   * which must be the last call because it builds the view from the builder's state at that
   * moment.
   */
  public static class Builder {

    private Activity activity;
    private ViewGroup anchor;
    private SurfaceView surfaceView;
    private MediaPlayerControl playerControl;

    private boolean brightnessEnabled = true;
    private boolean volumeEnabled = true;
    private boolean canSeek = true;
    private int backIcon = R.drawable.ic_back;
    private int unlockIcon = R.drawable.ic_lock_open;
    private int nextIcon = R.drawable.ic_next;
    private int pauseIcon = R.drawable.ic_pause;
    private int playIcon = R.drawable.ic_play;
    private int previousIcon = R.drawable.ic_previous;
    private int icon100 = R.drawable.ic_100;
    private int fitScreenIcon = R.drawable.ic_fit_screen;
    private int lockIcon = R.drawable.ic_lock;
    private String title = "";

    /**
     * The activity given here must be a VideoPlayerActivity, since the view's constructor casts
     * it.
     */
    public Builder(Activity context, MediaPlayerControl control) {
      activity = context;
      playerControl = control;
    }

    public Builder setSurfaceView(SurfaceView surfaceView) {
      this.surfaceView = surfaceView;
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setCanSeek(boolean canSeek) {
      this.canSeek = canSeek;
      return this;
    }

    /**
     * Stores the anchor and constructs at once, which inflates the layout and shows the controls;
     * setters called on the builder afterwards do not reach the created view.
     */
    public PlayerControllerView attachTo(ViewGroup anchor) {
      this.anchor = anchor;
      return new PlayerControllerView(this);
    }

    public Builder setVolumeEnabled(boolean volumeEnabled) {
      this.volumeEnabled = volumeEnabled;
      return this;
    }

    public Builder setBrightnessEnabled(boolean brightnessEnabled) {
      this.brightnessEnabled = brightnessEnabled;
      return this;
    }
  }

  /**
   * Straight-line distance in px converted to dp: a move of 30 px across and 40 px down is 50 px,
   * or 20 dp at density 2.5, which is over the 15 dp tap limit in onTouchEvent.
   */
  private float distanceDp(Context context, float x1, float y1, float x2, float y2) {
    float distPx = (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    return pxToDp(context, distPx);
  }

  /**
   * Handler message codes read by ControllerHandler.
   */
  private static final int FADE_OUT = 1;
  private static final int SHOW_PROGRESS = 2;

  /**
   * Example: 3,725,000 ms is 3725 s, shown as "1:02:05"; 125,000 ms has no hours and is shown as
   * "02:05".
   */
  private String formatTime(int timeMs) {
    int totalSeconds = timeMs / 1000;

    int seconds = totalSeconds % 60;
    int minutes = (totalSeconds / 60) % 60;
    int hours = totalSeconds / 3600;

    // Formatter.toString returns the whole buffer, so without this reset each result would carry
    // all earlier ones.
    formatBuilder.setLength(0);

    return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        : formatter.format("%02d:%02d", minutes, seconds).toString();
  }

  /**
   * Builds the "position / duration" text shown by showInfo during quick seeks, passing the
   * millisecond values to FormatUtils as strings.
   */
  private String formatProgress(int position, int duration) {
    String formattedPosition = FormatUtils.formatDuration(position + "");
    String formattedDuration = FormatUtils.formatDuration(duration + "");
    return formattedPosition + " / " + formattedDuration;
  }

  /**
   * The seek bar's max is set to 1000 in bindViews, so progress is in thousandths of the duration.
   */
  class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public void onStartTrackingTouch(SeekBar bar) {
      showControls();
      // While true, updateProgress leaves the thumb alone and the SHOW_PROGRESS loop stops
      // rescheduling.
      seeking = true;
      messageHandler.removeMessages(SHOW_PROGRESS);
    }

    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
      // Progress set by updateProgress arrives with fromuser false and must not trigger a seek.
      if (playerControl == null || !fromuser) {
        return;
      }
      // Example: duration 600,000 ms at progress 250 seeks to 150,000 ms. The long multiply keeps
      // durations above about 2,147,483 ms from overflowing int when multiplied by up to 1000.
      long newposition = ((long) playerControl.getDuration() * progress) / 1000L;
      playerControl.seekTo((int) newposition);
      if (currentTimeView != null) {
        currentTimeView.setText(formatTime((int) newposition));
      }
    }

    public void onStopTrackingTouch(SeekBar bar) {
      // Cleared before updateProgress, which would otherwise return 0 and skip the refresh.
      seeking = false;
      updateProgress();
      updatePlayPauseIcon();
      showControls();
      messageHandler.sendEmptyMessage(SHOW_PROGRESS);
    }
  }

  /**
   * deltaY is the drag as a fraction of the vertical screen metric, measured from the gesture's
   * start. Example: max 15, baseline 5, deltaY 0.2 gives 5 + (int) 6.6 = 11. The result is clamped
   * to 0..maxVolume, and flag 0 sets the level without showing the system volume UI.
   */
  private void adjustVolume(float deltaY) {
    centerOverlay.setVisibility(VISIBLE);
    gestureMode = 1;
    if (startVolume == -1) {
      // First time
      startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      if (startVolume < 0) {
        startVolume = 0;
      }
    }
    int newVolume = startVolume + (int) (maxVolume * deltaY * 2.2);
    if (newVolume > maxVolume) {
      newVolume = maxVolume;
    }
    if (newVolume < 0) {
      newVolume = 0;
    }
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
    volumeBrightnessText.setText(String.valueOf(newVolume));
  }

  /**
   * Unlike volume, each call adds to startBrightness, so successive move events accumulate. A drag
   * fraction of 0.3 adds 0.02 per event. A window value at or below 0.01, including a negative one
   * when no override is set, becomes 0.01 as the baseline.
   */
  private void adjustBrightness(float deltaY) {
    if (startBrightness == -1) {
      // First time
      startBrightness = activity.getWindow().getAttributes().screenBrightness;
      if (startBrightness <= 0.01f) {
        startBrightness = 0.01f;
      }
    }
    centerOverlay.setVisibility(VISIBLE);
    gestureMode = 2;
    deltaY /= 15;
    startBrightness += deltaY;
    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
    lp.screenBrightness = startBrightness;
    // Only the applied value is clamped to 0.01..1.0; startBrightness itself can run past those
    // bounds during a long swipe.
    if (lp.screenBrightness >= 1.0f) {
      lp.screenBrightness = 1.0f;
    } else if (lp.screenBrightness <= 0.01f) {
      lp.screenBrightness = 0.01f;
    }
    activity.getWindow().setAttributes(lp);
    // A value of 0.42 shows as "42%".
    int brightness = (int) (lp.screenBrightness * 100);
    volumeBrightnessText.setText(brightness + "%");
  }

  /**
   * Locking hides the playback and navigation controls and makes the pause button invisible,
   * leaving the lock button usable; its icon follows the current state.
   */
  private void setLockedUi(boolean isLocked) {
    int visibility = isLocked ? INVISIBLE : VISIBLE;
    if (isLocked) {
      bottomLayout.setBackgroundColor(Color.TRANSPARENT);
      lockButton.setImageResource(lockIcon);
      pauseButton.setVisibility(INVISIBLE);
    } else {
      bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
      lockButton.setImageResource(unlockIcon);
      pauseButton.setVisibility(VISIBLE);
    }
    nextButton.setVisibility(visibility);
    previousButton.setVisibility(visibility);
    seekBar.setVisibility(visibility);
    currentTimeView.setVisibility(visibility);
    totalTimeView.setVisibility(visibility);
    rotateButton.setVisibility(visibility);
    screensButton.setVisibility(visibility);
    headLayout.setVisibility(visibility);
    centerLayout.setVisibility(visibility);
  }

  private View createControllerView() {
    LayoutInflater inflater =
        (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // Inflated without a parent; setAnchorView adds it to this view with its own layout params.
    controllerView = inflater.inflate(R.layout.media_controller, null);

    bindViews();

    return controllerView;
  }

  /**
   * Needs controllerView to be inflated first. Besides finding views and wiring listeners, it
   * reads the touch slop used for zoom and applies the user orientation.
   */
  private void bindViews() {

    topLayout = controllerView.findViewById(R.id.layout_top);
    backButton = controllerView.findViewById(R.id.top_back);
    backButton.setImageResource(backIcon);
    if (backButton != null) {
      backButton.requestFocus();
      backButton.setOnClickListener(backListener);
    }
    titleView = controllerView.findViewById(R.id.top_title);
    centerOverlay = controllerView.findViewById(R.id.layout_center);
    // Stays hidden until a volume or brightness swipe shows it; ACTION_UP hides it again.
    // centerLayout below is found by the same id, so lock toggling acts on the same view.
    centerOverlay.setVisibility(GONE);
    volumeBrightnessText = controllerView.findViewById(R.id.tv_volume_brightness);
    screensButton = controllerView.findViewById(R.id.screens);
    volumeBrightnessIcon = controllerView.findViewById(R.id.iv_volume_brightness);
    infoView = controllerView.findViewById(R.id.tv_info);
    rotateButton = controllerView.findViewById(R.id.ib_rotation);
    bottomLayout = controllerView.findViewById(R.id.layout_bottom);
    pauseButton = controllerView.findViewById(R.id.bottom_pause);
    lockButton = controllerView.findViewById(R.id.bottom_lock);
    nextButton = controllerView.findViewById(R.id.bottom_next);
    previousButton = controllerView.findViewById(R.id.bottom_previous);
    seekBar = controllerView.findViewById(R.id.bottom_seekbar);
    headLayout = controllerView.findViewById(R.id.layout_head);
    centerLayout = controllerView.findViewById(R.id.layout_center);
    viewConfig = ViewConfiguration.get(activity);
    touchSlop = viewConfig.getScaledTouchSlop();
    OrientationHelper.setUserOrientation(activity);
    rotateButton.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        toggleOrientation();
        showControls();
      }
    });
    if (pauseButton != null) {
      pauseButton.setOnClickListener(pauseListener);
    }
    if (nextButton != null) {
      nextButton.setOnClickListener(nextListener);
    }
    if (screensButton != null) {
      screensButton.setOnClickListener(screensListener);
    }
    if (previousButton != null) {
      previousButton.setOnClickListener(previousListener);
    }
    if (lockButton != null) {
      lockButton.setOnClickListener(lockListener);
    }
    if (seekBar != null) {
      seekBar.setOnSeekBarChangeListener(seekListener);
      // A 0..1000 range gives per-mille precision for positions and seeks.
      seekBar.setMax(1000);
    }
    totalTimeView = controllerView.findViewById(R.id.bottom_time);
    currentTimeView = controllerView.findViewById(R.id.bottom_time_current);
    formatBuilder = new StringBuilder();
    formatter = new Formatter(formatBuilder, Locale.getDefault());

    // Opens a menu dialog with two rows: the audio row swaps it for a mute/unmute chooser, and the
    // details row shows fields from VideoPlayerActivity whose OK button closes both dialogs.
    descButton = (ImageView) controllerView.findViewById(R.id.desc);
    descButton.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        final Dialog descDialog = new Dialog(getContext());
        descDialog.setContentView(R.layout.audio_desc);
        descDialog.setCanceledOnTouchOutside(false);

        LinearLayout audioRow = (LinearLayout) descDialog.findViewById(R.id.Audio);
        LinearLayout detailsRow = (LinearLayout) descDialog.findViewById(R.id.Prop);

        audioRow.setOnClickListener(new OnClickListener() {
          @Override public void onClick(View v) {

            final Dialog radioDialog = new Dialog(getContext());
            radioDialog.setContentView(R.layout.audio_radio);
            radioDialog.setCancelable(true);
            radioDialog.setCanceledOnTouchOutside(false);

            LinearLayout unmuteRow = (LinearLayout) radioDialog.findViewById(R.id.rd_1);
            LinearLayout muteRow = (LinearLayout) radioDialog.findViewById(R.id.rd_2);

            unmuteRow.setOnClickListener(new OnClickListener() {
              @Override public void onClick(View v) {
                radioDialog.dismiss();
                AudioManager streamAudioManager =
                    (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                // Acts on the device's music stream through AudioManager rather than on the player
                // itself.
                streamAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

                Toast.makeText(getContext(), "ENABLE AUDIO", Toast.LENGTH_SHORT).show();
              }
            });

            muteRow.setOnClickListener(new OnClickListener() {
              @Override public void onClick(View v) {

                radioDialog.dismiss();

                AudioManager streamAudioManager =
                    (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                streamAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                Toast.makeText(getContext(), "DISABLE AUDIO", Toast.LENGTH_SHORT).show();
              }
            });
            radioDialog.show();
            // The menu dialog is closed once the chooser is shown, so only one dialog stays on
            // screen.
            descDialog.dismiss();
          }
        });

        detailsRow.setOnClickListener(new OnClickListener() {
          @Override public void onClick(View v) {
            final Dialog detailsDialog = new Dialog(getContext());
            detailsDialog.setCancelable(false);

            detailsDialog.setContentView(R.layout.dialog_box_details_folder);
            TextView folderName = (TextView) detailsDialog.findViewById(R.id.folder_name);
            TextView folderPath = (TextView) detailsDialog.findViewById(R.id.folder_path);
            TextView sizes = (TextView) detailsDialog.findViewById(R.id.size);
            TextView totalVideos = (TextView) detailsDialog.findViewById(R.id.total_videos);
            Button btnOk = (Button) detailsDialog.findViewById(R.id.btn_ok);

            // Static fields of VideoPlayerActivity are read at click time, so the dialog shows
            // whatever they hold then.
            folderName.setText(VideoPlayerActivity.videoTitle);
            folderPath.setText(VideoPlayerActivity.videoPath);
            sizes.setText(VideoPlayerActivity.videoDetail);
            totalVideos.setText(VideoPlayerActivity.videoCategory);
            btnOk.setOnClickListener(new OnClickListener() {
              @Override public void onClick(View v) {
                detailsDialog.dismiss();
                descDialog.dismiss();
              }
            });
            detailsDialog.show();
          }
        });
        descDialog.show();
      }
    });
  }

  /**
   * If hidden, attaches to the anchor when needed and slides the bars in; controlsShowing flips
   * only when that animation starts. Every call refreshes progress and restarts the 6-second fade
   * timer, so each button press keeps the controls up longer.
   */
  private void showControls() {
    if (!controlsShowing) {
      if (anchorView != null) {
        LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
        // After the add the anchor holds three children, so later calls do not add this view a
        // second time.
        if (anchorView.getChildCount() == 2) {
          anchorView.addView(this, frameParams);
        }
        ViewAnimator.create(topLayout).setPreDrawAction(new ShowControlsAnimator());
      }
    }

    updateProgress();

    if (pauseButton != null) {
      pauseButton.requestFocus();
    }
    Message message = messageHandler.obtainMessage(FADE_OUT);

    // Removing before sending leaves exactly one pending FADE_OUT, timed from this call.
    messageHandler.removeMessages(FADE_OUT);
    messageHandler.sendMessageDelayed(message, 6000);
    updatePlayPauseIcon();
    messageHandler.sendEmptyMessage(SHOW_PROGRESS);
  }

  /**
   * Slides the top bar down from one bar height above and the bottom bar up from one height below,
   * each over 300 ms.
   */
  class ShowControlsAnimator implements ViewAnimator.Listeners.PreDrawAction {
    class ShowControlsListener implements ViewAnimator.Listeners.StartAction {
      @Override public void run() {
        controlsShowing = true;
        messageHandler.sendEmptyMessage(SHOW_PROGRESS);
      }
    }

    @Override public void run(ViewAnimator viewAnimator) {
      viewAnimator.animate()
          .setTranslationY(-topLayout.getHeight(), 0)
          .setDuration(300)
          .then(bottomLayout)
          .setTranslationY(bottomLayout.getHeight(), 0)
          .setDuration(300)
          .setStartAction(new ShowControlsListener());
    }
  }

  /**
   * Runs after the slide-out finishes, so controlsShowing stays true during the 300 ms hide
   * animation.
   */
  class HideControlsListener implements ViewAnimator.Listeners.EndAction {
    @Override public void run() {
      messageHandler.removeMessages(SHOW_PROGRESS);
      controlsShowing = false;
    }
  }

  /**
   * Moves the bars off screen by their own heights; the view stays attached to the anchor, so
   * showControls can bring them back.
   */
  private void hideControls() {
    if (anchorView != null) {
      ViewAnimator.create(topLayout)
          .animate()
          .setTranslationY(-topLayout.getHeight())
          .setDuration(300)
          .then(bottomLayout)
          .setTranslationY(bottomLayout.getHeight())
          .setDuration(300)
          .setEndAction(new HideControlsListener());
    }
  }

  /**
   * Returns position.
   */
  private int updateProgress() {
    // Returns 0 without touching the UI while there is no player or the user is dragging the bar.
    if (playerControl == null || seeking) {
      return 0;
    }
    int position = playerControl.getCurrentPosition();
    int duration = playerControl.getDuration();
    if (seekBar != null) {
      // Skips the bar update for zero or unknown duration, avoiding a divide by zero. Example:
      // 90,000 of 360,000 ms gives 250.
      if (duration > 0) {
        long pos = 1000L * position / duration;
        seekBar.setProgress((int) pos);
      }
      int percent = playerControl.getBufferPercentage();
      // Buffer percentage 0..100 is scaled to the 1000-step bar, so 40% becomes 400.
      seekBar.setSecondaryProgress(percent * 10);
    }
    if (totalTimeView != null) {
      totalTimeView.setText(formatTime(duration));
    }
    if (currentTimeView != null) {
      currentTimeView.setText(formatTime(position));
      // Once playback has ended, the current time shows the duration so both labels match.
      if (playerControl.isEnded()) {
        currentTimeView.setText(formatTime(duration));
      }
    }
    titleView.setText(videoTitle);
    return position;
  }

  /**
   * Does nothing until the layout is inflated and a player is set.
   */
  private void toggleLock() {
    if (controllerView != null && playerControl != null) {
      if (locked) {
        locked = false;
        setLockedUi(locked);
      } else {
        locked = true;
        setLockedUi(locked);
      }
    }
  }

  private void togglePlayPause() {
    if (playerControl != null) {
      if (playerControl.isPlaying()) {
        playerControl.pause();
      } else {
        playerControl.start();
      }
      // The icon is read back from isPlaying rather than assumed, so it reflects the player's
      // actual state.
      updatePlayPauseIcon();
    }
  }

  private void toggleOrientation() {
    if (playerControl != null) {
      playerControl.switchOrientation();
    }
  }

  /**
   * audioManager is created only when volume gestures are enabled; adjustVolume is reached only
   * under the same flag.
   */
  private void initVolume() {
    if (volumeEnabled) {
      audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
      maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
  }

  /**
   * Steps back 800 ms, clamped at 0, so from 500 ms it seeks to 0. Each qualifying move event
   * calls it again, so a long drag steps repeatedly, and quickSeeking makes ACTION_UP resume
   * playback.
   */
  private void rewind() {
    if (playerControl == null) {
      return;
    }
    quickSeeking = true;
    int position = (int) Math.max(0, playerControl.getCurrentPosition() - 800L);
    playerControl.seekTo(position);
    updateProgress();
    showInfo(formatProgress(position, playerControl.getDuration()));
    if (controlsShowing && !quickSeeking) {
      showControls();
    }
  }

  private void fastForward() {
    if (playerControl == null) {
      return;
    }
    quickSeeking = true;
    // Clamped at the duration, so seeking forward near the end stops there.
    int position = (int) Math.min(playerControl.getDuration(), playerControl.getCurrentPosition() + 800L);
    playerControl.seekTo(position);
    updateProgress();
    showInfo(formatProgress(position, playerControl.getDuration()));
    if (controlsShowing && !quickSeeking) {
      showControls();
    }
  }

  /**
   * Copies the builder's settings, sets the system brightness mode to manual, then seeds the
   * window brightness from the system value.
   */
  public PlayerControllerView(Builder builder) {
    super(builder.activity);
    this.activity = (VideoPlayerActivity) builder.activity;
    playerControl = builder.playerControl;
    videoTitle = builder.title;
    canSeek = builder.canSeek;
    volumeEnabled = builder.volumeEnabled;
    brightnessEnabled = builder.brightnessEnabled;
    backIcon = builder.backIcon;
    pauseIcon = builder.pauseIcon;
    playIcon = builder.playIcon;
    fitScreenIcon = builder.fitScreenIcon;
    icon100 = builder.icon100;
    unlockIcon = builder.unlockIcon;
    lockIcon = builder.lockIcon;
    nextIcon = builder.nextIcon;
    previousIcon = builder.previousIcon;
    surfaceView = builder.surfaceView;

    Settings.System.putInt(activity.getContentResolver(),
        Settings.System.SCREEN_BRIGHTNESS_MODE,
        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

    try {
      WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
      int intCurBrightness = Settings.System.getInt(activity.getContentResolver(),
          Settings.System.SCREEN_BRIGHTNESS);
      // System brightness is on a 0..255 scale; 128 becomes about 0.502.
      lp.screenBrightness = intCurBrightness / 255f;
      activity.getWindow().setAttributes(lp);
    } catch (Settings.SettingNotFoundException exception) {
      exception.printStackTrace();
    }

    // Inflation and binding must happen before showControls, which uses topLayout, bottomLayout
    // and the anchor.
    setAnchorView(builder.anchor);
    showControls();
  }

  /**
   * Returns 0 with fewer than two pointers; points (100,100) and (130,140) are 50 px apart.
   */
  public float getPointerDistance(MotionEvent event, int index, int index2) {
    float distance = 0;
    if (event.getPointerCount() < 2) {
      return distance;
    } else {
      float px = event.getX(index) - event.getX(index2);
      float py = event.getY(index) - event.getY(index2);
      distance = (float) Math.sqrt(px * px + py * py);
    }
    return distance;
  }

  /**
   * Resets the bar, shows the play icon and seeks to 0; playback state is left to the player.
   */
  public void resetProgress() {
    seekBar.setProgress(0);
    pauseButton.setImageResource(playIcon);
    playerControl.seekTo(0);
  }

  public void showInfo(String text) {
    infoView.setVisibility(VISIBLE);
    infoView.setAlpha(1);
    infoView.setText(text);
    // Cancels any earlier pending hide, so the label disappears 500 ms after the last call and
    // rapid calls keep it on screen.
    hideHandler.removeCallbacksAndMessages(null);
    hideHandler.postDelayed(new HideInfoRunnable(), 500);
  }

  class EmptyClickListener implements OnClickListener {
    @Override public void onClick(View v) {
    }
  }

  class PreviousClickListener implements OnClickListener {
    @Override public void onClick(View v) {
      activity.playPrevious();
      showControls();
    }
  }

  class NextClickListener implements OnClickListener {
    @Override public void onClick(View v) {
      activity.playNext();
      showControls();
    }
  }

  class PlayPauseClickListener implements OnClickListener {
    @Override public void onClick(View v) {
      togglePlayPause();
      showControls();
    }
  }

  class LockClickListener implements OnClickListener {
    @Override public void onClick(View v) {
      toggleLock();
      showControls();
    }
  }

  class StopClickListener implements OnClickListener {
    @Override public void onClick(View v) {
      playerControl.stop();
    }
  }

  /**
   * scaleIndex always stays within 0..3, so each tap applies a mode; at index 3 it applies "100%"
   * and wraps to 0.
   */
  class ScaleClickListener implements OnClickListener {
    @Override public void onClick(View v) {
      if (scaleIndex < 4) {
        playerControl.setScaleMode(scaleNames[scaleIndex]);
        screensButton.setImageResource(scaleIcons[scaleIndex]);
        showInfo(scaleNames[scaleIndex]);
      }
      scaleIndex = (scaleIndex == 3) ? 0 : scaleIndex + 1;
      showControls();
    }
  }

  /**
   * Animates translationX to 0 over 200 ms, then sets the label to GONE when the animation ends.
   */
  class HideInfoRunnable implements Runnable {
    class HideInfoListener implements ViewAnimator.Listeners.EndAction {
      @Override public void run() {
        infoView.setVisibility(GONE);
      }
    }

    @Override public void run() {
      ViewAnimator.create(infoView).animate().setTranslationX(0).setDuration(200).setEndAction(new HideInfoListener());
    }
  }

  /**
   * Ignored while the controls are locked or seeking was disabled through the builder.
   */
  public void quickSeek(boolean seekForward) {
    if (!isLocked() && canSeek) {
      if (seekForward) {
        fastForward();
      } else {
        rewind();
      }
    }
  }

  /**
   * When showing, replaces the 6-second fade timer with one of 100 ms, so the bars slide away
   * almost at once.
   */
  public void toggleControls() {
    if (isControlsShowing()) {
      Message message = messageHandler.obtainMessage(FADE_OUT);
      messageHandler.removeMessages(FADE_OUT);
      messageHandler.sendMessageDelayed(message, 100);
    } else {
      showControls();
    }
  }

  public boolean isControlsShowing() {
    return controlsShowing;
  }

  public boolean isLocked() {
    return locked;
  }

  public void updatePlayPauseIcon() {
    if (controllerView != null && pauseButton != null && playerControl != null) {
      // Shows the pause icon while playing and the play icon otherwise.
      pauseButton.setImageResource((playerControl.isPlaying()) ? pauseIcon : playIcon);
    }
  }

  @Override public boolean onTouchEvent(MotionEvent e) {
    // Deltas are in raw screen px since ACTION_DOWN and stay 0 when no gesture is active.
    float dragX = 0;
    float dragY = 0;
    if (rawDownX != -1 && rawDownY != -1) {
      dragY = e.getRawY() - rawDownY;
      dragX = e.getRawX() - rawDownX;
    }
    // With dragX 0 the slope is infinite, or NaN when both deltas are 0; both pass the !(slope <=
    // 2) test below as vertical.
    float slope = Math.abs(dragY / dragX);
    float distance;
    boolean isZoomingIn;
    switch (e.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_POINTER_DOWN:

        // Mode 3 blocks volume, brightness and seek moves until the next ACTION_DOWN sets -1.
        gestureMode = 3;

        secondTouchX = e.getX(1);
        secondTouchY = e.getY(1);

        distance = getPointerDistance(e, 0, 1);

        isZoomingIn = true;
        // Direction defaults to zoom in, so any change within ±touchSlop counts as in. Example:
        // slop 24, last 200, now 170 gives a change of -30, zoom out.
        if (distance - lastDistance > touchSlop) {
          isZoomingIn = true;
        } else if (distance - lastDistance < -touchSlop) {
          isZoomingIn = false;
        }
        playerControl.zoom(isZoomingIn ? "z_in" : "z_out");
        lastDistance = distance;
        break;
      case MotionEvent.ACTION_DOWN:
        touchDownTime = System.currentTimeMillis();
        touchDownX = e.getX();
        touchDownY = e.getY();

        rawDownX = e.getRawX();
        rawDownY = e.getRawY();

        gestureMode = -1;
        break;
      case MotionEvent.ACTION_UP:
        long time = System.currentTimeMillis() - touchDownTime;
        // A tap is under 1000 ms and under 15 dp of movement; anything longer or farther does not
        // toggle the controls.
        if (time < 1000 && distanceDp(activity, touchDownX, touchDownY, e.getX(), e.getY()) < 15) {
          toggleControls();
        }

        rawDownX = -1;
        rawDownY = -1;

        startVolume = -1;
        startBrightness = -1;
        centerOverlay.setVisibility(GONE);
        // A quick seek leaves the player playing when the finger lifts.
        if (quickSeeking) {
          quickSeeking = false;
          playerControl.start();
          updatePlayPauseIcon();
        }
        break;
      case MotionEvent.ACTION_MOVE:

        // Mostly vertical single-finger swipe: volume on the right half, brightness on the left
        if (!(slope <= 2) && e.getPointerCount() == 1
            && (gestureMode == 2 || gestureMode == 1 || gestureMode == -1)) {
          // Requires |dragY| above twice |dragX|. Dividing by the vertical screen metric turns the
          // drag into a fraction; at 1920 a drag of -384 gives -0.2, negated so an upward swipe
          // raises the level.
          float ratio = ScreenMetrics.getVerticalMetric(activity, "pixel");
          float distanceVertical = dragY / ratio;
          // Below 0.08 of the screen metric nothing changes and the event is reported as not
          // consumed.
          if (Math.abs(distanceVertical) >= 0.08) {

            // Left and right halves are split at half the horizontal metric; a touch exactly on
            // the midline adjusts neither.
            float volumeBrightnessThreshold = ScreenMetrics.getHorizontalMetric(activity,
                "pixel") / 2;
            if (volumeEnabled && e.getRawX() > volumeBrightnessThreshold) {
              volumeBrightnessIcon.setImageDrawable(
                  activity.getResources().getDrawable(R.drawable.ic_volume));
              adjustVolume(-distanceVertical);
            }
            if (brightnessEnabled && e.getRawX() < volumeBrightnessThreshold) {
              volumeBrightnessIcon.setImageDrawable(
                  activity.getResources().getDrawable(R.drawable.ic_brightness));
              adjustBrightness(-distanceVertical);
            }
            break;
          } else {
            return false;
          }
        }

        // Horizontal drags over 60 px with one finger seek. Any other move whose pointer count is
        // not exactly 2 ends here too, so only two-finger moves reach the zoom code below.
        if (e.getPointerCount() != 2) {
          // Modes -1 and 0 only, so a swipe already used for volume, brightness or zoom cannot
          // turn into a seek. Example: dragX 75 steps forward.
          if (Math.abs(dragX) > 60
              && e.getPointerCount() == 1
              && (gestureMode == -1 || gestureMode == 0)) {
            quickSeek(dragX > 0);
          }
          break;
        }

        // While locked, two-finger moves are not consumed and the zoom is left unchanged.
        if (!isLocked()) {
          distance = getPointerDistance(e, 0, 1);

          isZoomingIn = true;
          if (distance - lastDistance > touchSlop) {
            isZoomingIn = true;
          } else if (distance - lastDistance < -touchSlop) {
            isZoomingIn = false;
          }
          playerControl.zoom(isZoomingIn ? "z_in" : "z_out");
          lastDistance = distance;
        } else {
          return false;
        }
        break;
    }
    return true;
  }

  /**
   * Also enables or disables the pause button and seek bar, which the parent call alone would
   * leave as they were.
   */
  @Override public void setEnabled(boolean enabled) {
    if (pauseButton != null) {
      pauseButton.setEnabled(enabled);
    }
    if (seekBar != null) {
      seekBar.setEnabled(enabled);
    }
    super.setEnabled(enabled);
  }

  /**
   * Replaces the player used by every handler and refreshes the play/pause icon to the new
   * player's state.
   */
  public void setMediaPlayerControlListener(MediaPlayerControl listener) {
    playerControl = listener;
    updatePlayPauseIcon();
  }

  /**
   * Clearing children first means anchoring again replaces the inflated layout instead of stacking
   * a second one; initVolume runs after inflation.
   */
  private void setAnchorView(ViewGroup view) {
    anchorView = view;
    LayoutParams frameParams = new LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
    );

    removeAllViews();
    View v = createControllerView();
    addView(v, frameParams);
    initVolume();
  }

  /**
   * Shown on the next updateProgress, not immediately.
   */
  public void setVideoTitle(String title) {
    videoTitle = title;
  }

  /**
   * Times are int milliseconds and getBufferPercentage is read as 0..100; setScaleMode receives
   * names from scaleNames and zoom receives "z_in" or "z_out".
   */
  public interface MediaPlayerControl {

    void setScaleMode(String mode);

    void zoom(String direction);

    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int pos);

    boolean isPlaying();

    int getBufferPercentage();

    void switchOrientation();

    void stop();

    boolean isEnded();
  }
}
