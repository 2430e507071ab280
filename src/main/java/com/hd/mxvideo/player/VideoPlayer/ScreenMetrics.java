/*
 * Reads the default display's metrics through the WindowManager on each call and returns one axis
 * of them. The "pixel" unit gives the pixel count and "dpi" the physical dots per inch along that
 * axis. Any other unit returns -1, and a null unit throws, because switching on a null String
 * does.
 */
package com.hd.mxvideo.player.VideoPlayer;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenMetrics {

    public static float getHorizontalMetric(Context context, String unit) {
        WindowManager window = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        window.getDefaultDisplay().getMetrics(metrics);

        switch (unit){
            case "pixel":
                return metrics.widthPixels;
            case "dpi":
                return metrics.xdpi;
            default:
                return -1;
        }
    }

    public static float getVerticalMetric(Context context, String unit) {
        WindowManager window = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        window.getDefaultDisplay().getMetrics(metrics);

        switch (unit){
            case "pixel":
                return metrics.heightPixels;
            case "dpi":
                return metrics.ydpi;
            default:
                return -1;
        }
    }

}
