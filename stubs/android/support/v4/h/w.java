// Stand-in for the support library's ViewPropertyAnimatorCompat under its short name; it hands on
// to the view's own ViewPropertyAnimator.
package android.support.v4.h;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class w {
    private final View view;
    private final ViewPropertyAnimator animator;

    w(View view) {
        this.view = view;
        this.animator = view.animate();
    }

    /** setDuration. */
    public w a(long duration) {
        animator.setDuration(duration);
        return this;
    }

    /** setStartDelay. */
    public w b(long delay) {
        animator.setStartDelay(delay);
        return this;
    }

    /** getStartDelay. */
    public long b() {
        return animator.getStartDelay();
    }

    /** translationX. */
    public w a(float value) {
        animator.translationX(value);
        return this;
    }

    /** translationY. */
    public w b(float value) {
        animator.translationY(value);
        return this;
    }

    /** setListener. */
    public w a(final x listener) {
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.a(view);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.b(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.c(view);
            }
        });
        return this;
    }
}
