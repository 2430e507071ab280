// Ad SDK stand-in (no network): the native ad view, a plain grey box of the given height that
// says "Ad".
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class NativeAdScrollView extends TextView {

    /**
     * ads is ignored; the SDK's view shows the native ads the manager has loaded.
     */
    public NativeAdScrollView(Context context, NativeAdsManager ads, NativeAdView.Type type) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        setHeight((int) (type.height * context.getResources().getDisplayMetrics().density));
    }
}
