/*
 * Wraps a view so animations can be chained. animate() builds a Builder over the support library's
 * ViewPropertyAnimatorCompat. The Builder forwards the animator's start, end and cancel callbacks
 * to the actions stored on it. setPreDrawAction runs an action once, just before the view's next
 * draw.
 */
package com.hd.mxvideo.player.VideoPlayer;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Chainable wrapper around one view. setTranslationY and the pre-draw callback tolerate a null
 * view, but setPreDrawAction needs a non-null view to register.
 */
class ViewAnimator {
    View view;

    private ViewAnimator(View v) {
        view = v;
    }

    static ViewAnimator create(View v){
        return new ViewAnimator(v);
    }

    public Builder animate(){
        return new Builder(this);
    }

    /**
     * A null view is skipped, and the wrapper is returned either way so calls can chain.
     */
    public ViewAnimator setTranslationY(float translationY) {
        if (view != null)
            ViewCompat.setTranslationY(view, translationY);

        return this;
    }

    public void setPreDrawAction(final Listeners.PreDrawAction action){
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if(view != null) {
                    // The listener is removed before the action runs, so the action fires for only
                    // one pre-draw pass even if it triggers another layout.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);  //Removing this listener
                    if(action != null) { action.run(ViewAnimator.this); }
                }
                // Returning false cancels the current draw. The view is therefore not drawn with
                // its pre-action state, and a new draw pass is scheduled.
                return false;
            }
        });
    }

    public static class Builder{
        final ViewPropertyAnimatorCompat compat;
        final ViewAnimator animator;

        Builder(ViewAnimator viewAnimator){
            compat = ViewCompat.animate(viewAnimator.view);
            animator = viewAnimator;
            // setListener replaces any listener already on this animator, so the newest Builder
            // for a view receives that view's callbacks.
            compat.setListener(new BuilderListener(this));
        }

        Listeners.StartAction startAction;
        Listeners.CancelAction cancelAction;
        Listeners.EndAction endAction;

        public Builder setStartAction(Listeners.StartAction action){
            startAction = action;
            return this;
        }

        public Builder setEndAction(Listeners.EndAction action){
            endAction = action;
            return this;
        }

        public Builder setDuration(long i){
            compat.setDuration(i);
            return this;
        }

        public Builder setStartDelay(long i){
            compat.setStartDelay(i);
            return this;
        }

        public Builder setTranslationX(float tx){
            compat.translationX(tx);
            return this;
        }

        public Builder setTranslationY(float ty){
            compat.translationY(ty);
            return this;
        }

        /**
         * The view is put at from at once, through the wrapper; only the move to ty goes through
         * the builder.
         */
        public Builder setTranslationY(float from, float ty){
            // For example, setTranslationY(200, 0) places the view 200 pixels down at once, and
            // the animation then moves it back to 0.
            animator.setTranslationY(from);
            setTranslationY(ty);
            return this;
        }

        /**
         * The current start delay is handed to v's animator, and a new Builder over v is returned,
         * so later calls in the chain configure v rather than the first view.
         */
        public Builder then(View v){
            ViewAnimator animator = create(v);
            animator.animate().setStartDelay(compat.getStartDelay());
            return animator.animate();
        }
    }

    static public class Listeners {
        public interface CancelAction{
            void run();
        }
        public interface EndAction{
            void run();
        }
        public interface StartAction{
            void run();
        }
        public interface PreDrawAction {
            void run(ViewAnimator animator);
        }
    }

    /**
     * Each callback checks both the builder and the action for null, so an unset action is simply
     * skipped.
     */
    private static class BuilderListener implements ViewPropertyAnimatorListener {
        Builder builder;
        public BuilderListener(Builder builder){ this.builder = builder; }

        @Override
        public void onAnimationStart(View view) {
            if(builder != null && builder.startAction != null)
                builder.startAction.run();
        }

        @Override
        public void onAnimationEnd(View view) {
            if(builder != null && builder.endAction != null)
                builder.endAction.run();
        }

        @Override
        public void onAnimationCancel(View view) {
            if(builder != null && builder.cancelAction != null)
                builder.cancelAction.run();
        }

    }
}
