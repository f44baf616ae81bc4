/*
 * Animates a page-loading indicator. A java.util.Timer steps the progress one point per tick on a
 * background thread and posts margin changes to the UI thread. startLoading, finishLoading and
 * abortLoading set the phase by rewriting the shared progress, targetProgress and finishMode
 * fields, which the task reads on each tick. startTimer cancels any previous Timer, so one task
 * drives the bar.
 */
package com.elrinex.ambrowser.home;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galdanix.browser.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives the progress bar and a 150 px image that follows the progress point. startLoading()
 * runs quickly to 70, then creeps to 90. finishLoading() runs to 100, then hides and resets.
 */
public class LoadingProgressController {

    protected Activity activity;
    ViewStub progressStub;
    protected ProgressBar progressBar;
    protected ImageView animImage;
    protected FrameLayout animLayout;
    private FrameLayout loadingLayout;
    private Timer timer;
    private int screenWidth;
    private boolean loading = false;
    /**
     * The params are 150 px wide and full parent height. The same object is changed on every tick
     * and applied again, and its width is the 150 subtracted in the margin formula.
     */
    private FrameLayout.LayoutParams animParams = new FrameLayout.LayoutParams(150, FrameLayout.LayoutParams.FILL_PARENT);
    private boolean hasStarted = false;

    public LoadingProgressController(Activity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        if (progressStub == null) {
            View view = ((ViewStub) activity.findViewById(R.id.stubProgress)).inflate();
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            animImage = (ImageView) view.findViewById(R.id.imv_anim);
            animLayout = (FrameLayout) view.findViewById(R.id.layout_anim);
            loadingLayout = (FrameLayout) view.findViewById(R.id.layout_loading);

            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;

            // The image sweeps from x 0 to the full parent width in 1500 ms, linearly and
            // endlessly, regardless of the progress value.
            Animation mAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 1f, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
            mAnimation.setDuration(1500);
            mAnimation.setRepeatCount(Animation.INFINITE);
            mAnimation.setInterpolator(new LinearInterpolator());
            animImage.setAnimation(mAnimation);
            animLayout.setLayoutParams(animParams);
        }
    }

    // control progress
    int progress = 0;
    int targetProgress = 70;

    /**
     * The argument is ignored. Each call adds one point, but only while progress is between 70 and
     * 96, so repeated calls stop at 97 and do nothing before the fast phase has reached 70.
     */
    public void incrementProgress(int progress) {
        if (this.progress >= 97 || this.progress < 70)
            return;
        this.progress++;
        progressBar.setProgress(this.progress);

    }

    public void reset() {
        this.progress = 0;
        progressBar.setProgress(this.progress);
        targetProgress = 70;
    }

    /**
     * The fast phase (10 ms ticks up to 70) starts only from progress 0. A startLoading() during a
     * load keeps the current timer.
     */
    public void startLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loading = true;
        if (hasStarted)
            progress = 0;
        // Progress is 0 after construction, reset, abortLoading or a completed finish, and also
        // when hasStarted forces it there. Only in those states does the 10 ms run toward 70
        // begin.
        if (progress == 0)
            startTimer(0, 10, 70);
    }

    /**
     * After 500 ms it runs to 100 in 10 ms steps, unless startLoading() was called again in that window.
     */
    public void finishLoading() {
        loading = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!loading)
                    startTimer(1, 10, 100);
            }
        }, 500);
    }

    public void abortLoading() {
        loadingLayout.setVisibility(View.GONE);
        this.progress = 0;
        targetProgress = 70;
    }

    int finishMode = 0;

    private void startTimer(int finishMode, int timerPeriod, int targetProgress) {
        this.targetProgress = targetProgress;
        this.finishMode = finishMode;
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(new ProgressTimerTask(), 0, timerPeriod);
    }

    public void showProgressBar() {
        if (loadingLayout != null)
            loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        if (loadingLayout != null)
            loadingLayout.setVisibility(View.GONE);
    }

    class ProgressTimerTask extends TimerTask {

        @Override
        public void run() {
            // main process to animation
            if (progress <= targetProgress) {
                progress++;
                progressBar.setProgress(progress);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This puts the image's right edge at the progress point. On a 1080 px
                        // screen at progress 50, the margin is 540 - 150 = 390.
                        animParams.leftMargin = (int) (screenWidth * progress / 100f - 150);
                        animLayout.setLayoutParams(animParams);
                    }
                });
                // Only the finish phase, with target 100, can reach 100. The posted runnable then
                // hides the bar and restores progress 0 and target 70 for the next load.
                if (progress == 100) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.GONE);
                            progress = 0;
                            targetProgress = 70;
                            timer.cancel();
                        }
                    });
                }
            } else {
                // finishMode 0 means the fast phase just ended, so it chains into a 50 ms creep
                // toward 90. In mode 1 the timer stops and the bar waits, for example at 91, until
                // finishLoading.
                if (finishMode == 0)
                    startTimer(1, 50, 90);
                else {
                    timer.cancel();
                }
            }
        }
    }
}
