/*
 * Wraps a local video file in a file-scheme Uri for the player to open.
 */
package com.hd.mxvideo.player.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The Uri by which the player opens a local video file.
 */
public class UriHelper {

    public static Uri getUri(Context context, File file) {
        return Uri.fromFile(file);
    }
}
