// Ad SDK stand-in (no network): the native ads manager. A load answers "loaded" on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Ignores cacheFlag and never calls onAdError, which the SDK calls when no ads load.
     */
    public void loadAds(NativeAd.MediaCacheFlag cacheFlag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdsLoaded();
            }
        });
    }
}
