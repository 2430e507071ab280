// Ad SDK stand-in (no network): the native ad view's height, a.HEIGHT_120.
package com.facebook.ads;

public class q {
    public enum a {
        HEIGHT_120(120);

        final int height;

        a(int height) {
            this.height = height;
        }
    }
}
