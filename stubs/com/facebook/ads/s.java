// Ad SDK stand-in (no network): a native ad. A load answers "loaded" on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class s {
    private a listener;

    public s(Context context, String placementId, int count) {
    }

    /** The native ad's listener: a() loaded, a(error) failed. */
    public interface a {
        void a();

        void a(d error);
    }

    /** setAdListener. */
    public void a(a listener) {
        this.listener = listener;
    }

    /** loadAd. */
    public void a(o.b cacheFlag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a();
            }
        });
    }
}
