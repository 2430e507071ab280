// Stand-in for the support library's ViewCompat under its short name: a(View, float) sets the view's
// translationY (ViewAnimator passes it where a bar starts before it slides in), and animate; both
// handed on to the framework's View.
package android.support.v4.h;

import android.view.View;

public class r {

    public static void a(View view, float translationY) {
        view.setTranslationY(translationY);
    }

    public static w k(View view) {
        return new w(view);
    }
}
