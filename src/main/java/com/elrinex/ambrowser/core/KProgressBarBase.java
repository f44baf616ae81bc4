/*
 * Extends ProgressBar with two effects run by one reusable ValueAnimator inside
 * AnimatorController: a looping shimmer bitmap drawn over the filled part of the bar, and a short
 * alpha fade that hides it. The controller's current ProgressStyle tells the shared listeners
 * which effect each update or end event belongs to. The shimmer writes animationFraction and
 * drawX, and onDraw reads them. The bitmap and controller are created in initialize and dropped on
 * detach; setVisibility and startIndeterminate build them again if they find the controller gone.
 */
package com.elrinex.ambrowser.core;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.galdanix.browser.R;

public class KProgressBarBase extends ProgressBar {
    /**
     * Each shimmer sweep lasts 1000 ms, the fade lasts 100 ms, and the shimmer clip is trimmed by
     * 0.2 dp at the top and bottom.
     */
    private static int INDETERMINATE_DURATION = 1000;
    private static int DISMISS_DURATION = 100;
    private static float PADDING_DP = 0.2F;

    private ProgressController controller;
    /**
     * True by default, so KProgressBar starts the shimmer when Grading begins unless
     * setKIndeterminate(false) is called.
     */
    private boolean indeterminate = true;

    /**
     * Set when a shimmer run starts and cleared when it ends or is cancelled; onDraw draws the
     * bitmap only while this is true.
     */
    private boolean animating = false;
    private Bitmap indeterminateBitmap;
    private Paint paint;
    private int drawX, screenWidth;
    private int bitmapWidth, paddingPx;
    private float animationFraction;

    /**
     * Divisor in the shimmer width. initialize resets it to getMax(), so rebuilding after a detach
     * undoes any value set through setSpecialMaxProgress.
     */
    private int maxProgress;
    private int progress;

    public KProgressBarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Kept here because onDraw and the shimmer compute the filled width from it.
        this.progress = progress;
        super.setProgress(progress);
    }

    /**
     * Only INVISIBLE with delay set fades the bar. Any other call cancels the running effect,
     * applies the visibility at once and resets progress to 0 through the overridable setProgress.
     */
    public void setVisibility(int visibility, boolean delay) {
        if (controller == null) {
            initialize(getContext());
        }
        if (delay && visibility == View.INVISIBLE)
            controller.start(ProgressStyle.Dismiss);
        else {
            // Cancelling first matters: a cancelled fade still runs its end handler, which sets
            // INVISIBLE, and the setVisibility call that follows then overrides it.
            controller.cancel();
            setVisibility(visibility);
            setProgress(0);
        }
    }

    public void setSpecialMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setKIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    public boolean isKIndeterminate() {
        return indeterminate;
    }

    public void startIndeterminate() {
        if (controller == null) {
            initialize(getContext());
        }
        controller.start(ProgressStyle.KIndeterminate);
    }

    /**
     * Called on detach. It cancels the animator, recycles the bitmap, and leaves the controller
     * null so a later call rebuilds everything.
     */
    private void release() {
        if (null != controller) controller.destroy();
        controller = null;
        if (null != indeterminateBitmap && !indeterminateBitmap.isRecycled()) {
            indeterminateBitmap.recycle();
        }
        indeterminateBitmap = null;
        paint = null;
    }

    private void initialize(Context context) {
        paddingPx = dpToPx(context, PADDING_DP);
        screenWidth = getScreenWidth();
        maxProgress = getMax();
        indeterminateBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.kui_kprogressbar_kindeterminate_drawable);
        // The bitmap's width is how far left of drawX it is drawn, so it can slide in from beyond
        // the bar's left edge.
        bitmapWidth = indeterminateBitmap.getWidth();
        controller = new AnimatorController();
        controller.create();
    }

    /**
     * One animator serves both effects. start reconfigures it and records the style that the
     * shared listeners switch on.
     */
    class AnimatorController implements ProgressController {
        private ValueAnimator animator;
        private ProgressStyle state;
        private ValueAnimator.AnimatorUpdateListener updateListener;
        private Animator.AnimatorListener animatorListener;

        class StateAnimatorListener implements Animator.AnimatorListener {
            final AnimatorController owner;

            StateAnimatorListener(AnimatorController self) {
                this.owner = self;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                switch (owner.state) {
                    case KIndeterminate:
                        animating = true;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                switch (owner.state) {
                    case KIndeterminate:
                        animating = false;
                        break;
                    case Dismiss:
                        // After the fade, the view is hidden and alpha is put back to 1, so the
                        // next show is fully opaque.
                        setVisibility(View.INVISIBLE);
                        setAlpha(1);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }

        class StateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
            final AnimatorController owner;

            StateUpdateListener(AnimatorController controller) {
                owner = controller;
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                switch (owner.state) {
                    case KIndeterminate:
                        // Stops the endlessly repeating shimmer once the bar has been hidden.
                        if (getVisibility() == View.INVISIBLE) {
                            owner.cancel();
                            return;
                        }
                        animationFraction = (Float) animation.getAnimatedValue();
                        // The bitmap's left edge, drawX - bitmapWidth, runs from -bitmapWidth to
                        // the filled width. With a 1080 px screen, progress 900 of 1000 and a 120
                        // px bitmap, the span is 972 + 120 = 1092, so at a fraction of 0.5 drawX
                        // is 546.
                        drawX = (int) ((animationFraction) * (screenWidth * progress / maxProgress + bitmapWidth));
                        invalidate();
                        break;
                    case Dismiss:
                        if (getVisibility() == View.INVISIBLE) {
                            owner.cancel();
                            return;
                        }
                        // Each fade frame sets progress to maxProgress and applies the animated
                        // alpha, which falls from 1 to 0.
                        setProgress(maxProgress);
                        setAlpha((Float) animation.getAnimatedValue());
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void create() {
            animator = ValueAnimator.ofFloat(0, 1);
            updateListener = new StateUpdateListener(this);
            animatorListener = new StateAnimatorListener(this);
            animator.addListener(animatorListener);
            animator.addUpdateListener(updateListener);
        }

        @Override
        public void destroy() {
            // After this the controller can no longer be used; release also drops its reference.
            animator.cancel();
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator = null;
            animatorListener = null;
            updateListener = null;
        }

        @Override
        public void start(ProgressStyle style) {
            state = style;
            switch (state) {
                case KIndeterminate:
                    animator.setFloatValues(0f, 1f);
                    animator.setDuration(INDETERMINATE_DURATION);
                    animator.setRepeatMode(ValueAnimator.RESTART);
                    animator.setRepeatCount(ValueAnimator.INFINITE);
                    animator.setInterpolator(new LinearInterpolator());
                    break;
                case Dismiss:
                    animator.setFloatValues(1f, 0f);
                    animator.setDuration(DISMISS_DURATION);
                    // The repeat count is reset because the same animator may have been looping
                    // the shimmer just before.
                    animator.setRepeatCount(0);
                    animator.setInterpolator(new LinearInterpolator());
                    break;
            }
            animator.start();
        }

        @Override
        public void cancel() {
            // Does nothing before the first start, when state is still null, or after destroy.
            if (null != animator && null != state) {
                animator.cancel();
            }
        }

        @Override
        public ProgressStyle getState() {
            return state;
        }
    }

    public interface ProgressController {
        void start(ProgressStyle state);

        void cancel();

        void create();

        void destroy();

        ProgressStyle getState();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shimmer is drawn only while it is running and no fade has been started.
        if ((controller == null || controller.getState() != ProgressStyle.Dismiss) && animating) {
            canvas.save();
            if (paint == null) {
                paint = new Paint();
            }
            // Alpha follows 3.87f² - 2.87f³, capped at 1: f = 0 gives 0, f = 0.5 gives about 0.61
            // (alpha 155), and from about f = 0.8 it stays at 255, so each sweep fades in.
            paint.setAlpha((int) (255 * Math.min(3.87 * Math.pow(animationFraction, 2) - 2.87 * Math.pow(animationFraction, 3), 1)));
            // The clip covers the filled width plus 1 px and the height minus the padding at both
            // ends, so the bitmap never shows over the empty track.
            canvas.clipRect(0, paddingPx, (screenWidth * progress / maxProgress + 1), this.getHeight() - paddingPx);
            canvas.drawBitmap(indeterminateBitmap, drawX - bitmapWidth, 0, paint);
            canvas.restore();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration config) {
        // Width is taken again so the shimmer span follows rotation.
        screenWidth = getScreenWidth();
        super.onConfigurationChanged(config);
    }


    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    /**
     * Uses the full display width rather than the view's own width.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before rounding keeps small values from reaching 0: 0.2 dp at density 3 gives
        // rint(1.1) = 1 px.
        return (int) Math.rint((density * dp) + 0.5f);
    }
}
