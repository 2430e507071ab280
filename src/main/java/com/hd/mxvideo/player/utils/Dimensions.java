/*
 * A mutable pair of width and height with public fields.
 */
package com.hd.mxvideo.player.utils;

public class Dimensions {
    public int width;
    public int height;
}
