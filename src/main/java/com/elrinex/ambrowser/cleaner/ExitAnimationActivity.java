/*
 * Shows the private-browsing exit animation as its own screen and closes when it ends. onCreate
 * inflates the layout, hands each animated view to a new ExitAnimationController and starts it
 * with this activity as the animator listener. When the controller reports the end, the activity
 * finishes and then notifies the static OnExitListener if one is set. The onCreate, onStart and
 * onResume overrides record their times with Firebase Performance start tracing before calling
 * through.
 */
package com.elrinex.ambrowser.cleaner;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.elrinex.ambrowser.custom.activity.BaseActivity;
import com.galdanix.browser.R;

public class ExitAnimationActivity extends BaseActivity implements Animator.AnimatorListener {

    private ExitAnimationController controller;
    /**
     * Static, so every instance of the activity shares it; onAnimationEnd calls it only when it is
     * non-null.
     */
    private static OnExitListener callback=null;
    public interface OnExitListener{
        void onExit();
    }

    private Handler handler = new Handler();
    private final int finishDelayMillis = 150;
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.elrinex.ambrowser.cleaner.ExitAnimationActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_browsing_exit_animation_background_view);

        setUpViews();
        // Must follow setUpViews, because start reads the views stored on the controller; a
        // controller that has already started returns false and does nothing.
        controller.start(this);
    }

    private void setUpViews() {
        controller = new ExitAnimationController();
        controller.setActivity(this);
        controller.setAnimationLayout(findViewById(R.id.exit_animation_layout));
        controller.setBackgroundLayout(findViewById(R.id.exit_animation_bg_layout));
        controller.setItemSetLayout(findViewById(R.id.exit_animation_item_set_layout));
        controller.setParticleView((ParticleEffectView) findViewById(R.id.particleEffectView));
        controller.setBroomIcon((ImageView) findViewById(R.id.icon_broom));
        controller.setScrapIcon((ImageView) findViewById(R.id.icon_scrap));
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The controller posts this call through its Handler, so it runs after the animator's own
        // end callback has returned.
        finish();
        if(callback!=null) {
            callback.onExit();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elrinex.ambrowser.cleaner.ExitAnimationActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elrinex.ambrowser.cleaner.ExitAnimationActivity");
        super.onStart();
    }
}
