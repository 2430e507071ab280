// Ad SDK stand-in (no network): the interstitial's listener.
package com.facebook.ads;

public interface k {
    /** Loaded. */
    void a(b ad);

    /** Failed. */
    void a(b ad, d error);

    /** Clicked. */
    void b(b ad);

    /** Impression logged. */
    void c(b ad);

    /** Displayed. */
    void d(b ad);

    /** Dismissed. */
    void e(b ad);
}
