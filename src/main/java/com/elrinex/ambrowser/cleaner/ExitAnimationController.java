/*
 * Drives the exit sweep, in which a scrap strip and a broom icon slide down the screen, pulling a
 * background panel with them while particles fly off the broom. The activity sets every view
 * through the setters and then calls start once. If the root is hidden, start first waits for a
 * layout pass so that heights are non-zero. startAnimation builds one ValueAnimator whose integer
 * value is the downward distance travelled, and the update listener derives every translation and
 * the broom's alpha from that value. The end and cancel callbacks clear the particle view's
 * screenshot before forwarding to the caller's listener.
 */
package com.elrinex.ambrowser.cleaner;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

public class ExitAnimationController {
    private static final String TAG = ExitAnimationController.class.getSimpleName();
    private ExitAnimationActivity activity;
    private View animationLayout;
    private View backgroundLayout;
    private View itemSetLayout;

    private ParticleEffectView particleView;
    /**
     * Guards start against running twice; only onAnimationCancel sets it back to false, so after a
     * normal end any further start call returns false.
     */
    private boolean started=false;
    private ImageView broomIcon;
    private ImageView scrapIcon;
    private ValueAnimator animator;

    public void setActivity(ExitAnimationActivity activity) {
        this.activity = activity;
    }

    public void setAnimationLayout(View animationLayout) {
        this.animationLayout = animationLayout;
    }

    public void setBackgroundLayout(View backgroundLayout) {
        this.backgroundLayout = backgroundLayout;
    }

    public void setItemSetLayout(View itemSet) {
        this.itemSetLayout = itemSet;
    }

    public void setParticleView(ParticleEffectView particleView) {
        this.particleView = particleView;
    }

    public void setBroomIcon(ImageView broomIcon) {
        this.broomIcon = broomIcon;
    }

    public void setScrapIcon(ImageView scrapIcon) {
        this.scrapIcon = scrapIcon;
    }

    public boolean start(final Animator.AnimatorListener listener) {
        if(started) return false;

        animationLayout.setClickable(true);
        started = true;

        // Saved so the layout listener can restore it after the forced VISIBLE below has made the
        // view measurable.
        final int visibility = animationLayout.getVisibility();
        if(visibility != View.VISIBLE){
            // Wait for a layout pass so the view heights are known before animating
            animationLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so that later layout passes do not start the animation again.
                    animationLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    animationLayout.setVisibility(visibility);

                    startAnimation(listener);
                }
            });
            animationLayout.setVisibility(View.VISIBLE);
        } else {
            startAnimation(listener);
        }
        return true;
    }

    private void startAnimation(final Animator.AnimatorListener listener) {
        final int backgroundHeight = backgroundLayout.getHeight();
        // The travel covers the background, scrap and broom heights; with a background of 1000,
        // scrap of 100 and broom of 200 px, it runs from 0 to 1300.
        animator = ValueAnimator.ofInt(0, backgroundLayout.getHeight() + scrapIcon.getHeight() + broomIcon.getHeight());
        animator.setDuration(1330);
        animator.setInterpolator(new AccelerateInterpolator(2.0f));
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // These starting offsets place the background and both icons just above their
                // resting places; each update adds the current value to these same offsets.
                backgroundLayout.setTranslationY(-(backgroundHeight + scrapIcon.getHeight()));
                broomIcon.setTranslationY(-(scrapIcon.getHeight() + broomIcon.getHeight()));
                scrapIcon.setTranslationY(-scrapIcon.getHeight());
                animationLayout.setVisibility(View.VISIBLE);

                listener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                animation.removeAllListeners();

                particleView.setScreenShot(null);
                // Posted rather than called directly, so the caller's end handling runs on a later
                // pass of the handler's message loop.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAnimationEnd(animation);
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animation.removeAllListeners();
                started = false;
                particleView.setScreenShot(null);
                // The caller's listener receives null here instead of the animator.
                listener.onAnimationCancel(null);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat(animation);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();

                broomIcon.setTranslationY(-(scrapIcon.getHeight() + broomIcon.getHeight()) + currentValue);
                scrapIcon.setTranslationY(-scrapIcon.getHeight() + currentValue);

                // With the example sizes this is -1100 + value, so the background reaches its
                // resting place at value 1100 and stays pinned at 0 for the last 200 px of travel.
                int bgYDiff =  -(backgroundHeight + scrapIcon.getHeight()) + currentValue;

                if(bgYDiff <= 0) {
                    backgroundLayout.setTranslationY(bgYDiff);
                    // Subtracting the background offset makes the item set's translation change by
                    // the opposite amount to the background's; particles are emitted, two per
                    // frame, only while the background is still moving.
                    itemSetLayout.setTranslationY((backgroundHeight / 2) - itemSetLayout.getHeight() - bgYDiff);
                    particleView.emitParticles(broomIcon.getX(), broomIcon.getWidth(), broomIcon.getY(), broomIcon.getHeight(), 2);
                } else {
                    backgroundLayout.setTranslationY(0);
                    itemSetLayout.setTranslationY((backgroundHeight / 2) - itemSetLayout.getHeight());
                }

                // Fade the broom out over the last quarter of the background travel
                float alpha = 1.0f - (currentValue - 0.75f * backgroundHeight) / (0.25f * backgroundHeight + broomIcon.getHeight());
                // With the example sizes, alpha is 1 - (value - 750) / 450. Values below 750 give
                // alpha above 1 and leave the broom untouched, 1200 gives 0, and anything past
                // that is clamped to 0.
                if(!(alpha > 1.0)) {
                    if(alpha >= 0) {
                        broomIcon.setAlpha(alpha);
                    } else {
                        broomIcon.setAlpha(0);
                    }
                }
            }
        });
        animator.start();
    }
    /**
     * Created when the controller is constructed, so it posts to the looper of that thread; the
     * activity builds the controller in onCreate.
     */
    Handler handler = new Handler();
}
