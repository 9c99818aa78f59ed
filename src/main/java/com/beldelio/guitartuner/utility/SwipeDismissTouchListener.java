/*
 * Each gesture runs ACTION_DOWN, then moves, then ACTION_UP or ACTION_CANCEL. The VelocityTracker
 * obtained on the down is what lets the later steps act, and it is recycled and set back to null
 * at the end of every tracked gesture. swiping turns on only once the finger has passed the touch
 * slop.
 */
package com.beldelio.guitartuner.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets a view be swiped sideways away. A drag that canDismiss allows moves the view with the
 * finger. Released past half the view's width, or flung, the view slides out and onDismiss is
 * called; otherwise it slides back. Taps and long presses still reach the view's own listeners.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(Object token);

        void onDismiss(View view, Object token);
    }

    private final View view;
    private final Object token;
    private final DismissCallbacks callbacks;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final long animationTime;

    /**
     * Raw screen X, which stays put while setTranslationX moves the view under the finger.
     */
    private float downX;
    private boolean swiping;
    // Null unless a drag that canDismiss allows is under way.
    private VelocityTracker velocityTracker;

    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks) {
        this.view = view;
        this.token = token;
        this.callbacks = callbacks;
        ViewConfiguration configuration = ViewConfiguration.get(view.getContext());
        touchSlop = configuration.getScaledTouchSlop();
        // Flings need ten times the platform minimum, so a platform value of 50 px/s asks for 500
        // px/s.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 10;
        animationTime = view.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                swiping = false;
                if (callbacks.canDismiss(token)) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                // The view still takes the press, for its click and long-click listeners.
                return false;

            case MotionEvent.ACTION_MOVE:
                if (velocityTracker == null)
                    return false;
                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                // With a slop of 16 px, a move of -20 px starts the swipe; smaller jitter leaves
                // the press to the view.
                if (!swiping && Math.abs(deltaX) > touchSlop) {
                    swiping = true;
                    // Keeps a scrolling parent from taking over the rest of the gesture.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    // Cancels the view's press, so no click or long click follows the swipe.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    view.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping)
                    view.setTranslationX(deltaX);
                // Moves are consumed only once a swipe has started.
                return swiping;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker == null)
                    return false;
                velocityTracker.addMovement(event);
                // 1000 gives pixels per second, the unit of minFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float distance = event.getRawX() - downX;
                boolean wasSwiping = swiping;
                // The fling must point the way the view was dragged: dragged right 100 px and then
                // flicked left, the velocity is negative and the distance positive, so it does not
                // count.
                boolean flung = Math.abs(velocityX) >= minFlingVelocity && velocityX * distance > 0;
                velocityTracker.recycle();
                velocityTracker = null;
                swiping = false;

                // A press that never passed the slop is left unconsumed for the view's click.
                if (!wasSwiping)
                    return false;
                // A cancel always slides the view back. Half the width uses integer division: a
                // 301 px wide view needs more than 150 px.
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && (Math.abs(distance) > view.getWidth() / 2 || flung)) {
                    // Slides a full width out on the dragged side, and onDismiss waits until the
                    // animation ends.
                    view.animate()
                            .translationX(distance > 0 ? view.getWidth() : -view.getWidth())
                            .setDuration(animationTime)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    callbacks.onDismiss(view, token);
                                }
                            });
                } else {
                    // The view's animator keeps its last listener, so clearing it stops this slide
                    // back from firing an onDismiss left over from an earlier slide out.
                    view.animate().translationX(0).setDuration(animationTime).setListener(null);
                }
                return true;
        }
        return false;
    }
}
