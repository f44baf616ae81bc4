/*
 * Shows an arrow image that loops a slide in translationY from a given offset back to zero
 * together with an alpha fade, both lasting 1500 ms and repeating forever. Both animators report
 * to one shared listener. When either animator ends or is cancelled, that listener hides the view
 * and clears hidePending and slideAnimator. On each repeat it stops both animators if a hide was
 * requested. startAnimation shows the arrow, requestHide stops it at the next cycle boundary, and
 * cancelAnimation stops it at once.
 */
package com.elrinex.ambrowser.tab_switch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.galdanix.browser.R;

public class CloseAllWindowArrow extends ImageView {
    public ValueAnimator slideAnimator;
    public ObjectAnimator fadeAnimator;
    public boolean hidePending;
    /**
     * One listener instance serves both animators, so ending or cancelling either of them runs the
     * same hide-and-reset code.
     */
    private AnimatorListenerAdapter animatorListener = new ArrowAnimatorListener(this);


    public CloseAllWindowArrow(Context context) {
        super(context);
        setupImage();
    }

    public CloseAllWindowArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupImage();
    }

    public CloseAllWindowArrow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupImage();
    }

    private void setupImage() {
        setImageResource(R.drawable.multi_window_close_tips_arrow);
    }

    /**
     * Cancels any run in progress first, so a second call never leaves two pairs of animators
     * driving the same properties.
     */
    public void startAnimation(int startY) {
        cancelAnimation();
        setVisibility(VISIBLE);
        slideAnimator = createAnimator(this, "translationY", 1500, animatorListener, startY, 0f);
        slideAnimator.setRepeatMode(ValueAnimator.RESTART);
        slideAnimator.setRepeatCount(ValueAnimator.INFINITE);
        slideAnimator.setInterpolator(new LinearInterpolator());
        slideAnimator.start();

        fadeAnimator = createAnimator(this, "alpha", 1500, animatorListener, 1f, 0f);
        fadeAnimator.setRepeatMode(ValueAnimator.RESTART);
        fadeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // The returned value is the fraction toward the end alpha, so the alpha is 1 - inv. For
        // example, v = 0.1 gives inv 0.6 and alpha 0.4, any v in the middle half gives alpha 1,
        // and v = 0.9 again gives alpha 0.4, so each cycle starts and ends at alpha 0.
        fadeAnimator.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float v) {
                float inv = 0;
                if (v >= 0 && v <= 0.25) // fade out in [0, 1/4]
                {
                    inv = 1 - 4 * v;
                } else if (v > 0.25 && v < 0.75) // hidden in (1/4, 3/4)
                {
                    inv = 0;
                } else // fade in in [3/4, 1]
                {
                    inv = 1 - 4 * (1 - v);
                }
                return inv;
            }
        });
        fadeAnimator.start();
    }

    /**
     * Cancelling the slide and the fade fires onAnimationCancel, which hides the view and clears
     * hidePending and slideAnimator.
     */
    public void cancelAnimation() {
        if (slideAnimator != null && slideAnimator.isRunning()) slideAnimator.cancel();
        if (fadeAnimator != null) fadeAnimator.cancel();
        // Also cleared here because the listener resets it only when a cancel callback actually
        // fires; fadeAnimator keeps its reference.
        slideAnimator = null;
    }

    /**
     * Only sets the flag. The listener checks it on the next repeat of either animator and then
     * cancels both, so the arrow disappears at a cycle boundary rather than mid-slide.
     */
    public void requestHide() {
        hidePending = true;
    }

    private ObjectAnimator createAnimator(Object target, String propertyName, int duration, AnimatorListenerAdapter listener, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, propertyName, values);
        animator.addListener(listener);
        animator.setDuration(duration);
        return animator;
    }

    class ArrowAnimatorListener extends AnimatorListenerAdapter {
        final CloseAllWindowArrow arrow;

        ArrowAnimatorListener(CloseAllWindowArrow arrow) {
            this.arrow = arrow;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            arrow.setVisibility(INVISIBLE);
            arrow.hidePending = false;
            arrow.slideAnimator = null;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            arrow.setVisibility(INVISIBLE);
            arrow.hidePending = false;
            arrow.slideAnimator = null;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            // Whichever animator repeats first triggers the cancel; since both share the 1500 ms
            // duration, they reach the boundary together.
            if (arrow.hidePending) arrow.cancelAnimation();
        }
    }
}
