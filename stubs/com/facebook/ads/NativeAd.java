// Ad SDK stand-in (no network): the native ad's media cache choice, MediaCacheFlag.ALL.
package com.facebook.ads;

public class NativeAd {
    public enum MediaCacheFlag {
        ALL
    }
}
