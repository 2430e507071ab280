// Ad SDK stand-in (no network): an interstitial. A load answers "loaded" on the main thread; show
// only logs, under the tag "AdStandIn", that the placement was shown.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class i implements b {
    private final String placementId;
    private k listener;
    private boolean loaded;

    public i(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** setAdListener. */
    public void a(k listener) {
        this.listener = listener;
    }

    /** loadAd. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.a(i.this);
            }
        });
    }

    /** isAdLoaded. */
    public boolean b() {
        return loaded;
    }

    /** show. */
    public void c() {
        Log.i("AdStandIn", "interstitial " + placementId + " shown");
    }
}
