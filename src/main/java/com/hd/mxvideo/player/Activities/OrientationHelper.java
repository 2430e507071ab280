/*
 * Static helper that returns the screen orientation to the user's own rotation preference.
 */
package com.hd.mxvideo.player.Activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class OrientationHelper {

    public static void setUserOrientation(Activity activity){
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }
}
