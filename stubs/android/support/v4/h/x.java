// Stand-in for the support library's ViewPropertyAnimatorListener under its short name.
package android.support.v4.h;

import android.view.View;

public interface x {
    /** onAnimationStart. */
    void a(View view);

    /** onAnimationEnd. */
    void b(View view);

    /** onAnimationCancel. */
    void c(View view);
}
