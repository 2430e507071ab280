/*
 * Robolectric checks of two rules: how ResizeSurfaceView.applyResize sizes its layout for each
 * scale-mode name on screens of a given dp size, and how FormatUtils renders durations and byte
 * counts. resize puts the surface in a FrameLayout so that it has layout params, takes the screen
 * size in pixels from ScreenMetrics, and reads back the params' width and height.
 */
package com.hd.mxvideo.player.VideoPlayer;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hd.mxvideo.player.utils.FormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /** The surface's width x height after applyResize on the whole screen, with the mode as a menu builds it. */
    private static String resize(int videoWidth, int videoHeight, String mode) {
        ResizeSurfaceView surface = new ResizeSurfaceView(RuntimeEnvironment.getApplication());
        // Adding the surface to a parent gives it default layout params, so getLayoutParams is
        // non-null when applyResize sets its size.
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(surface);
        float width = ScreenMetrics.getHorizontalMetric(surface.getContext(), "pixel");
        float height = ScreenMetrics.getVerticalMetric(surface.getContext(), "pixel");
        // new String gives a distinct instance, so applyResize must compare the mode by content,
        // not by identity with a string literal.
        surface.applyResize(width, height, videoWidth, videoHeight, new String(mode));
        ViewGroup.LayoutParams params = surface.getLayoutParams();
        return params.width + "x" + params.height;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void surfaceLayoutPerScaleModeOnAPortraitScreen() {
        // Fit Screen is limited by width: 1080 * 720 / 1920 = 405. Crop fills the height: 1920 *
        // 1280 / 1080 = 2275.5, kept as 2275. Stretch takes the whole screen.
        assertEquals("720x405", resize(1920, 1080, "Fit Screen"));
        assertEquals("2275x1280", resize(1920, 1080, "Crop"));
        assertEquals("720x1280", resize(1920, 1080, "Stretch"));
        assertEquals("480x270", resize(1920, 1080, "100%"));
        // A 1080x1920 video has the screen's 9:16 aspect, so Fit Screen fills all 720x1280 pixels.
        assertEquals("720x1280", resize(1080, 1920, "Fit Screen"));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-xhdpi")
    public void surfaceLayoutPerScaleModeOnALandscapeScreen() {
        assertEquals("1280x720", resize(1920, 1080, "Fit Screen"));
        assertEquals("640x360", resize(1920, 1080, "100%"));
        // A zero video width yields a 0x0 layout rather than a division error.
        assertEquals("0x0", resize(0, 1080, "Fit Screen"));
    }

    @Test
    @Config(qualifiers = "w800dp-h360dp-xhdpi")
    public void fitScreenKeepsTheAspectOnAWideScreen() {
        // On a 1600x720 pixel screen, fitting to the width would give 900 rows of pixels, more
        // than the height allows, so the height limits the layout: 1920 * 720 / 1080 = 1280 wide.
        assertEquals("1280x720", resize(1920, 1080, "Fit Screen"));
    }

    @Test
    public void durationsAndFileSizesAreFormatted() {
        // Durations are millisecond strings: null gives "", under a minute gives "05s", under an
        // hour gives mm:ss with the leftover fraction dropped (90500 is 90 s, so 01:30), and
        // surrounding spaces are trimmed (3725 s is 1 h 2 min 5 s).
        assertEquals("", FormatUtils.formatDuration(null));
        assertEquals("05s", FormatUtils.formatDuration("5000"));
        assertEquals("01:30", FormatUtils.formatDuration("90500"));
        assertEquals("01:02:05", FormatUtils.formatDuration(" 3725000 "));
        // With true, the units step by 1000 (1,500,000 gives 1.5 MB); with false, they step by
        // 1024 (1536 gives 1.5 KB); below the first step the count stays in B.
        assertEquals("999 B", FormatUtils.formatFileSize(999, true));
        assertEquals("1.5 KB", FormatUtils.formatFileSize(1536, false));
        assertEquals("1.5 MB", FormatUtils.formatFileSize(1_500_000, true));
    }
}
