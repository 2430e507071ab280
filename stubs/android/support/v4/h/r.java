// Stand-in for the support library's ViewCompat under its short name: setAlpha and animate, handed
// on to the framework's View.
package android.support.v4.h;

import android.view.View;

public class r {

    public static void a(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static w k(View view) {
        return new w(view);
    }
}
