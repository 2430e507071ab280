// Ad SDK stand-in (no network): the native ad view's height, Type.HEIGHT_120.
package com.facebook.ads;

public class NativeAdView {
    public enum Type {
        HEIGHT_120(120);

        final int height;

        Type(int height) {
            this.height = height;
        }
    }
}
