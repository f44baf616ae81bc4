/*
 * A tip label with fixed text, background, size and colour that bobs up and down. startAnimation
 * runs an endless 1000 ms translationY animation that reverses at each end, and the inner listener
 * makes the view invisible whenever that animation ends or is cancelled. cancelAnimation stops the
 * motion, which hides the label through the same listener.
 */
package com.elrinex.ambrowser.tab_switch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.galdanix.browser.R;

public class CloseAllWindowTips extends TextView {
    private ValueAnimator slideAnimator;
    private AnimatorListenerAdapter animatorListener = new TipsAnimatorListener(this);

    public CloseAllWindowTips(Context context) {
        super(context);
        initView();
    }

    public CloseAllWindowTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CloseAllWindowTips(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void startAnimation(int moveDistance) {
        // Cancelling fires the listener, which hides the view, so setVisibility(VISIBLE) has to
        // come after this line.
        if (slideAnimator != null && slideAnimator.isRunning()) slideAnimator.cancel();
        setVisibility(VISIBLE);
        // The range is centred on the view's own height. With height 40 and moveDistance 10 it
        // swings between 30 and 50; before layout the height is 0, so it swings between -10 and
        // 10.
        slideAnimator = createAnimator(this, "translationY", 1000, animatorListener, getHeight() - moveDistance, getHeight() + moveDistance);
        slideAnimator.setRepeatMode(ValueAnimator.REVERSE);
        slideAnimator.setRepeatCount(ValueAnimator.INFINITE);
        slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slideAnimator.start();
    }

    /**
     * Leaves slideAnimator set. Only a running animator is cancelled, so a second call does
     * nothing.
     */
    public void cancelAnimation() {
        if (slideAnimator != null && slideAnimator.isRunning()) slideAnimator.cancel();
    }

    private void initView() {
        setBackgroundResource(R.drawable.multi_window_close_tips_bg);
        setText(R.string.multiwindow_long_press_tips);
        setTextSize(16);
        setTextColor(getResources().getColor(R.color.multi_window_close_tips_color));
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private ObjectAnimator createAnimator(Object target, String propertyName, int duration, AnimatorListenerAdapter listener, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, propertyName, values);
        animator.addListener(listener);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * The animation repeats forever and has no natural end, so both callbacks follow a cancel or
     * end request and do the same thing.
     */
    class TipsAnimatorListener extends AnimatorListenerAdapter {
        final CloseAllWindowTips tips;

        TipsAnimatorListener(CloseAllWindowTips tips) {
            this.tips = tips;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            tips.setVisibility(INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            tips.setVisibility(INVISIBLE);
        }
    }
}
