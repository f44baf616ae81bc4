/*
 * Animates a page-load bar on a 0..1000 scale from the 0..100 progress the caller reports. A
 * report below 100 starts a Going animation from 0 to 850 lasting one second; when it ends,
 * Grading runs from 850 to 950 for three seconds and then the bar waits. A report of exactly 100
 * animates from the current value to 1000 over at most 400 ms, and the end of that animation fades
 * the bar out. The LoadPhase state and the start, end and current progress fields are shared
 * between setProgress and the animation callbacks.
 */
package com.elrinex.ambrowser.core;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;

public class KProgressBar extends KProgressBarBase implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    private static int GOING_MAX_PROGRESS = 850;
    private static int GRADING_MAX_PROGRESS = 950;
    private static int COMPLETE_PROGRESS = 1000;

    private static long GOING_DURATION = 1000;
    private static long GRADING_DURATION = 3000;
    private static long FINISH_DURATION = 400;
    private ValueAnimator animator;
    /**
     * The animated span: onAnimationUpdate maps the animator's 0..1 value onto
     * startProgress..endProgress and keeps the result in currentProgress.
     */
    private int startProgress, endProgress, currentProgress;

    private LoadPhase state = LoadPhase.Init;
    private boolean visible = false;

    public KProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void startAnimator(long duration, TimeInterpolator interpolator) {
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        animator.addListener(this);
        animator.addUpdateListener(this);
        animator.setInterpolator(interpolator);
        animator.start();
    }

    /**
     * The listeners are removed before cancel, because cancelling would otherwise deliver
     * onAnimationEnd here and advance the phase.
     */
    private void release() {
        if (animator != null) {
            animator.removeListener(this);
            animator.removeUpdateListener(this);
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public void setProgress(int progress) {
        // The 0..100 input becomes tenths of a percent, so 100 maps to COMPLETE_PROGRESS (1000).
        int realProgress = progress * 10;
        if (!tryCompleteProgress(realProgress)) {
            startProgressAnimation(realProgress);
        }
    }

    /**
     * Every report below 100 restarts Going from 0, so reports of 30 and then 50 both replay the
     * same 0-to-850 animation. An input above 100, such as 120 (1200), jumps straight to 1000 and
     * marks the bar Completed without fading it.
     */
    private void startProgressAnimation(int realProgress) {
        showBar();
        release();
        if (realProgress < COMPLETE_PROGRESS) {
            startProgress = 0;
            endProgress = GOING_MAX_PROGRESS;
            currentProgress = startProgress;
            super.setProgress(currentProgress);
            startAnimator(computeDuration(GOING_DURATION), new AccelerateDecelerateInterpolator());
            state = LoadPhase.Going;
        } else {
            state = LoadPhase.Completed;
            super.setProgress(COMPLETE_PROGRESS);
        }
    }

    /**
     * Returns true for any exact 1000, so setProgress never restarts Going; when the bar is
     * already Completed, a repeated 100 is ignored.
     */
    private boolean tryCompleteProgress(int realProgress) {
        boolean hasChecked = false;
        if (realProgress == COMPLETE_PROGRESS) {
            if (state == LoadPhase.Completed) {
                hasChecked = true;
            } else {
                finishProgress(false);
                hasChecked = true;
            }
        }
        return hasChecked;
    }

    /**
     * Scales the full duration by the share of the span left to travel. Finishing from 900 gives
     * 400 * (1000 - 900) / 1000 = 40 ms; Going from 0 gives the full 1000 ms.
     */
    private long computeDuration(long duration) {
        return duration * (endProgress - startProgress) / endProgress;
    }

    /**
     * When immediately is true the bar is hidden with no animation; otherwise it grows from
     * wherever it is now, and onAnimationEnd hides it.
     */
    private void finishProgress(boolean immediately) {
        state = LoadPhase.Completed;
        if (immediately) {
            hideBar();
        } else {
            showBar();
            release();
            startProgress = currentProgress;
            endProgress = COMPLETE_PROGRESS;
            state = LoadPhase.Completed;
            super.setProgress(currentProgress);
            startAnimator(computeDuration(FINISH_DURATION), new AccelerateInterpolator());
        }
    }

    private void showBar() {
        if (!visible) {
            // visible is set before setVisibility because the base class then calls
            // setProgress(0), which comes back into this class and calls showBar again; the flag
            // stops that second call from recursing.
            visible = true;
            setVisibility(VISIBLE, false);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        release();
        // Going has ended at 850, so the slower Grading stretch follows, and the base's maximum is
        // set to 1000 so the shimmer width matches this scale.
        if (state == LoadPhase.Going) {
            startProgress = GOING_MAX_PROGRESS;
            endProgress = GRADING_MAX_PROGRESS;
            currentProgress = startProgress;
            setSpecialMaxProgress(COMPLETE_PROGRESS);
            if (isKIndeterminate()) {
                startIndeterminate();
            }
            super.setProgress(currentProgress);
            startAnimator(GRADING_DURATION, new AccelerateDecelerateInterpolator());
            state = LoadPhase.Grading;
        } else if (state == LoadPhase.Grading) {
            // After Grading the bar stays at 950 and does nothing more until 100 is reported.
            state = LoadPhase.Waiting;
        } else if (state == LoadPhase.Completed) {
            // The finish animation has reached 1000, so the bar now fades out.
            hideBar();
        }
    }

    private void hideBar() {
        if (visible) {
            visible = false;
            setVisibility(INVISIBLE, true);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // For example, with a span of 850 to 950 and an animated value of 0.5, the progress
        // becomes 900.
        currentProgress = (int) (startProgress + (endProgress - startProgress) * value);
        super.setProgress(currentProgress);
    }
}
