/*
 * Shows adblock statistics read from the BlockedAd store and lets the user switch adblocking and
 * its advanced mode on or off, or clear the log. onCreate injects the preferences, binds the views
 * and calls refreshStats. refreshStats fills the counts, the percentages and the per-type bars,
 * wires the clear button and draws a ten-slot graph. Both switches report to onCheckedChanged,
 * which hands the state to applyEnabledState; that method recolors the screen, writes the setting
 * and sets the enabled state of the button held by AdblockManager. A clear runs a start animation,
 * then a confirm dialog, then an end animation whose summed frame time delays the refresh through
 * the Handler.
 */
package com.elrinex.ambrowser.adblock;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.kyleduo.switchbutton.SwitchButton;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.core.base.BaseChildActivity;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.sugar_model.BlockedAd;
import com.elrinex.ambrowser.utils.ObjectUtils;
import com.galdanix.browser.R;

import javax.inject.Inject;

/**
 * Represents Adblock Stats screen
 */
public class AdblockActivity extends BaseChildActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Set by AdblockActivity_MembersInjector during the inject call in onCreate; it holds the
     * adblock and power (advanced) adblock flags that this screen reads and writes.
     */
    @Inject
    AppPreferences adSettings;

    /**
     * Only its background is changed, to black, and only in night mode.
     */
    private ScrollView rootScrollView;
    private ImageButton clearButton;

    protected ImageView shieldImage;
    protected TextView blockedCountText;
    /**
     * These texts and the label texts below are bound only so applyNightColors can recolor them;
     * none of them is given text here.
     */
    private TextView containedText1;
    private TextView containedText2;
    private TextView labelText1;
    private TextView labelText2;
    private TextView labelText3;
    private TextView labelText4;
    private TextView labelText5;
    private TextView labelText6;
    private TextView labelText7;
    private TextView labelText8;
    private TextView labelText9;
    private TextView labelText10;
    private TextView labelText11;
    private TextView labelText12;
    private TextView labelText13;
    private TextView labelText14;
    private TextView labelText15;
    private TextView labelText16;

    protected ImageView savedDataImage;
    protected TextView savedDataText;
    protected TextView savedDataUnitText;
    protected ImageView reducedLoadImage;
    protected TextView reducedLoadTimeText;
    protected TextView reducedLoadTimeUnitText;
    protected ImageView threatImage;
    protected TextView threatText;
    protected TextView percentageText;

    /**
     * Both switches report to this activity's onCheckedChanged, which bindViews registers.
     */
    protected SwitchButton adblockSwitch;
    protected SwitchButton advancedAdblockSwitch;

    protected TextView filteredPagesText;
    protected TextView visitedPageText;

    /**
     * Each blocked-type row has a bar, a count text and the layout that holds them; refreshStats
     * either hides the layout or fills the other two.
     */
    protected ProgressBar imageAdsProgress;
    protected TextView imageAdsText;
    protected LinearLayout imageAdsLayout;
    protected ProgressBar stylesheetProgress;
    protected TextView stylesheetText;
    protected LinearLayout stylesheetLayout;
    protected ProgressBar scriptProgress;
    protected TextView scriptText;
    protected LinearLayout scriptLayout;
    protected ProgressBar subdocumentProgress;
    protected TextView subdocumentText;
    protected LinearLayout subdocumentLayout;
    protected ProgressBar fontProgress;
    protected TextView fontText;
    protected LinearLayout fontLayout;
    protected ProgressBar otherProgress;
    protected TextView otherText;
    protected LinearLayout otherLayout;
    /**
     * blockedTypeLayout is hidden when the total blocked count is 0, and detailsLayout is shown or
     * hidden by applyEnabledState.
     */
    protected LinearLayout blockedTypeLayout;
    protected LinearLayout detailsLayout;
    protected AdGraphView graphView;

    /**
     * Created with the activity, so the Runnables that playClearAnimation posts run on the looper
     * of the thread that built it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records the onCreate time for app start tracing under this class name, before the
        // superclass runs.
        AppStartTrace.setLauncherActivityOnCreateTime("com.elrinex.ambrowser.adblock.AdblockActivity");
        super.onCreate(savedInstanceState);

        // Injection must come before refreshStats, which reads adSettings; without it that field
        // would still be null there.
        BrowserApp.getAppComponent().inject(this);
        // The layout must be set before bindViews, because every findViewById there searches it.
        super.setContentView(R.layout.ad_block_activity);

        showTitle("Adblock");

        // The clear button comes from addIconButton, not from bindViews, and it must exist before
        // refreshStats sets its image and its click listener.
        clearButton = addIconButton();

        bindViews();
        refreshStats();
    }
    /**
     * Reads every figure from BlockedAd and writes it into the bound views. It runs from onCreate
     * and again after a confirmed clear, so it must only run after bindViews.
     */
    private void refreshStats() {
        // With no stored BlockedAd entries there is nothing to clear, so the button shows clear_6
        // and is disabled.
        if(ObjectUtils.isEmpty(BlockedAd.getAll())) {
            clearButton.setImageResource(R.drawable.clear_6);
            clearButton.setEnabled(false);
        } else {
            clearButton.setImageResource(R.drawable.clear_0);
        }

        // The switches are set from the stored settings, so on each refresh the screen matches
        // them.
        adblockSwitch.setChecked(adSettings.getAdBlock());
        advancedAdblockSwitch.setChecked(adSettings.getPowerAdBlock());

        // Besides recoloring, this writes the same value back through adSettings.setAdBlock and
        // sets the enabled state of the shared adblock button.
        applyEnabledState(adSettings.getAdBlock());

        // This total is the denominator for every per-type bar below.
        int blockedCount = BlockedAd.getAllBlockedCount();
        blockedCountText.setText(String.valueOf(blockedCount));

        // The number and the sign are joined first, so String.valueOf only receives a String; a
        // value of 42 shows as "42%".
        percentageText.setText(String.valueOf(BlockedAd.getFilteredPagePercentage() + "%"));

        savedDataText.setText(String.valueOf(BlockedAd.getSavedDataSize()));
        savedDataUnitText.setText(String.valueOf(BlockedAd.getSavedDataUnit()));

        reducedLoadTimeText.setText(String.valueOf(BlockedAd.getReducedTime()));
        reducedLoadTimeUnitText.setText(String.valueOf(BlockedAd.getReducedTimeUnit()));

        threatText.setText(String.valueOf(BlockedAd.getThreatCount()));

        filteredPagesText.setText(String.valueOf(BlockedAd.getAllFillteredPages()));
        visitedPageText.setText(String.valueOf(BlockedAd.getAllTotalPages()));

        // Each share is that type's count as a percentage of the total. For example, 30 image ads
        // out of 120 gives 25, which the bar takes as its progress.
        int pImageAds = percentOf(blockedCount, BlockedAd.getAllImage());
        int pSubDocumentAds = percentOf(blockedCount, BlockedAd.getAllSubDocument());
        int pFontAds = percentOf(blockedCount, BlockedAd.getAllFont());
        int pScriptAds = percentOf(blockedCount, BlockedAd.getAllScript());
        int pStyleAds = percentOf(blockedCount, BlockedAd.getAllStyleSheet());
        int pOtherAds = percentOf(blockedCount, BlockedAd.getAllOther());

        // Hides the whole per-type section when nothing has been counted.
        if(blockedCount==0) {
            blockedTypeLayout.setVisibility(View.GONE);
        }

        // A row is hidden when its share is 0, which only a count of 0 gives: percentOf raises a
        // nonzero part that rounds to 0, such as 1 of 300, to 1.
        if(pImageAds==0) {
            imageAdsLayout.setVisibility(View.GONE);
        } else {
            imageAdsProgress.setProgress(pImageAds);
            // SRC_IN tints the bar's drawable with the blue color and keeps its shape.
            imageAdsProgress.getProgressDrawable().setColorFilter(
                    getResources().getColor(R.color.md_material_blue_600), PorterDuff.Mode.SRC_IN);
            // The row text shows the raw count, while the bar shows the share.
            imageAdsText.setText(String.valueOf(BlockedAd.getAllImage()));
        }

        if(pSubDocumentAds==0) {
            subdocumentLayout.setVisibility(View.GONE);
        } else {
            subdocumentProgress.setProgress(pSubDocumentAds);
            subdocumentProgress.getProgressDrawable().setColorFilter(
                    getResources().getColor(R.color.md_material_blue_600), PorterDuff.Mode.SRC_IN);
            subdocumentText.setText(String.valueOf(BlockedAd.getAllSubDocument()));
        }

        if(pFontAds==0) {
            fontLayout.setVisibility(View.GONE);
        } else {
            fontProgress.setProgress(pFontAds);
            fontProgress.getProgressDrawable().setColorFilter(
                    getResources().getColor(R.color.md_material_blue_600), PorterDuff.Mode.SRC_IN);
            fontText.setText(String.valueOf(BlockedAd.getAllFont()));
        }

        if(pScriptAds==0) {
            scriptLayout.setVisibility(View.GONE);
        } else {
            scriptProgress.setProgress(pScriptAds);
            scriptProgress.getProgressDrawable().setColorFilter(
                    getResources().getColor(R.color.md_material_blue_600), PorterDuff.Mode.SRC_IN);
            scriptText.setText(String.valueOf(BlockedAd.getAllScript()));
        }

        if(pStyleAds==0) {
            stylesheetLayout.setVisibility(View.GONE);
        } else {
            stylesheetProgress.setProgress(pStyleAds);
            stylesheetProgress.getProgressDrawable().setColorFilter(
                    getResources().getColor(R.color.md_material_blue_600), PorterDuff.Mode.SRC_IN);
            stylesheetText.setText(String.valueOf(BlockedAd.getAllStyleSheet()));
        }

        if(pOtherAds==0) {
            otherLayout.setVisibility(View.GONE);
        } else {
            otherProgress.setProgress(pOtherAds);
            otherProgress.getProgressDrawable().setColorFilter(
                    getResources().getColor(R.color.md_material_blue_600), PorterDuff.Mode.SRC_IN);
            otherText.setText(String.valueOf(BlockedAd.getAllOther()));

        }

        // Each refresh sets a new listener, which replaces the previous one, so the button only
        // ever has one dialog flow bound to it.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start animation plays while the dialog is open; each dialog button then
                // plays the end animation.
                startClearAnimation();
                new MaterialDialog.Builder(context)
                    .backgroundColorRes(Events.currentTheme.isNightMode() ? R.color.material_grey_600 : R.color.white)
                    .content("Clear all ad block logs?")
                    .positiveText("Clear")
                    .negativeText("Cancel")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // The end animation starts first, but refreshStats is posted to run
                            // only after the animation's full length. By then deleteAll below has
                            // already emptied the log, so the stats are read from an empty store.
                            playClearAnimation(true);
                            BlockedAd.deleteAll(BlockedAd.class);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Cancel keeps the log and only puts the icon back to clear_0 once the
                            // end animation finishes.
                            playClearAnimation(false);
                        }
                    })
                    .show();

            }
        });

        // The graph is rebuilt on every refresh, so after a clear it is redrawn from the emptied
        // store.
        setupGraph();
    }

    /**
     * Rounds half up. For example, 2 of 3 gives 66.67 + 0.5, which is 67, and 1 of 3 gives 33.
     * A nonzero part gives at least 1, so 1 of 300 gives 1.
     * part * 100 is computed in int, so part must stay below 21,474,837.
     */
    private int percentOf(int total,int part){
        // The division is done in double, so a total of 0 never throws. A part of 0 gives 0.0/0,
        // which is NaN, and Java casts NaN to 0, so the row is hidden. A nonzero part over 0 gives
        // infinity, which casts to Integer.MAX_VALUE.
        return Math.max(part > 0 ? 1 : 0, (int)((double)(part * 100)/total + .5));
    }

    /**
     * Must run after setContentView. It also registers this activity on both switches and applies
     * the night colors, so both of those steps rely on every view here being found.
     */
    private void bindViews() {
        rootScrollView = (ScrollView) findViewById(R.id.rootViewScv);

        shieldImage = (ImageView) findViewById(R.id.imageShield);
        blockedCountText = (TextView) findViewById(R.id.textBlockedCount);
        containedText1 = (TextView) findViewById(R.id.textContained1);
        containedText2 = (TextView) findViewById(R.id.textContained2);
        labelText1 = (TextView) findViewById(R.id.text1);
        labelText2 = (TextView) findViewById(R.id.text2);
        labelText3 = (TextView) findViewById(R.id.text3);
        labelText4 = (TextView) findViewById(R.id.text4);
        labelText5 = (TextView) findViewById(R.id.text5);
        labelText6 = (TextView) findViewById(R.id.text6);
        labelText7 = (TextView) findViewById(R.id.text7);
        labelText8 = (TextView) findViewById(R.id.text8);
        labelText9 = (TextView) findViewById(R.id.text9);
        labelText10 = (TextView) findViewById(R.id.text10);
        labelText11 = (TextView) findViewById(R.id.text11);
        labelText12 = (TextView) findViewById(R.id.text12);
        labelText13 = (TextView) findViewById(R.id.text13);
        labelText14 = (TextView) findViewById(R.id.text14);
        labelText15 = (TextView) findViewById(R.id.text15);
        labelText16 = (TextView) findViewById(R.id.text16);

        savedDataImage = (ImageView) findViewById(R.id.imageSavedData);
        savedDataText = (TextView) findViewById(R.id.textSavedData);
        savedDataUnitText = (TextView) findViewById(R.id.textSavedDataUnit);
        reducedLoadImage = (ImageView) findViewById(R.id.imageReducedLoadData);
        reducedLoadTimeText = (TextView) findViewById(R.id.textReducedLoadTime);
        reducedLoadTimeUnitText = (TextView) findViewById(R.id.textReducedLoadTimeUnit);
        threatImage = (ImageView) findViewById(R.id.imageAvertedThreat);
        threatText = (TextView) findViewById(R.id.textAvertedThreat);
        percentageText = (TextView) findViewById(R.id.textClearUserPercentage);
        adblockSwitch = (SwitchButton) findViewById(R.id.switchAdblock);
        advancedAdblockSwitch = (SwitchButton) findViewById(R.id.switchAdvancedAdblock);

        adblockSwitch.setOnCheckedChangeListener(this);
        advancedAdblockSwitch.setOnCheckedChangeListener(this);

        filteredPagesText = (TextView) findViewById(R.id.textFilteredPages);
        visitedPageText = (TextView) findViewById(R.id.textVisitedPage);

        imageAdsProgress = (ProgressBar) findViewById(R.id.progressImageAds);
        imageAdsText = (TextView) findViewById(R.id.textImageAds);
        imageAdsLayout = (LinearLayout) findViewById(R.id.layoutImageAds);
        stylesheetProgress = (ProgressBar) findViewById(R.id.progressStylesheetAds);
        stylesheetText = (TextView) findViewById(R.id.textStylesheetAds);
        stylesheetLayout = (LinearLayout) findViewById(R.id.layoutStylesheetAds);
        scriptProgress = (ProgressBar) findViewById(R.id.progressScriptAds);
        scriptText = (TextView) findViewById(R.id.textScriptAds);
        scriptLayout = (LinearLayout) findViewById(R.id.layoutScriptAds);
        subdocumentProgress = (ProgressBar) findViewById(R.id.progressSubdocmentAds);
        subdocumentText = (TextView) findViewById(R.id.textSubdocumentAds);
        subdocumentLayout = (LinearLayout) findViewById(R.id.layoutSubdocumentAds);
        fontProgress = (ProgressBar) findViewById(R.id.progressFontAds);
        fontText = (TextView) findViewById(R.id.textFontAds);
        fontLayout = (LinearLayout) findViewById(R.id.layoutFontAds);
        otherProgress = (ProgressBar) findViewById(R.id.progressOtherAds);
        otherText = (TextView) findViewById(R.id.textOtherAds);
        otherLayout = (LinearLayout) findViewById(R.id.layoutOtherAds);
        blockedTypeLayout = (LinearLayout) findViewById(R.id.layoutBlockedType);
        detailsLayout = (LinearLayout) findViewById(R.id.layoutDetails);
        graphView = (AdGraphView) findViewById(R.id.graph);

        // Called last, because it recolors views that are bound just above.
        applyNightColors();
    }

    /**
     * Acts only in night mode; in day mode the layout's own colors stay. Labels 4, 5, 7 and 10
     * turn white, and every other text here turns light gray.
     */
    private void applyNightColors() {
        if(Events.currentTheme.isNightMode()) {
            rootScrollView.setBackgroundColor(BrowserUtils.getColor(context,R.color.black));
            containedText1.setTextColor(Color.LTGRAY);
            containedText2.setTextColor(Color.LTGRAY);
            labelText1.setTextColor(Color.LTGRAY);
            labelText2.setTextColor(Color.LTGRAY);
            labelText3.setTextColor(Color.LTGRAY);
            labelText4.setTextColor(Color.WHITE);
            labelText5.setTextColor(Color.WHITE);
            labelText6.setTextColor(Color.LTGRAY);
            labelText7.setTextColor(Color.WHITE);
            labelText8.setTextColor(Color.LTGRAY);
            labelText9.setTextColor(Color.LTGRAY);
            labelText10.setTextColor(Color.WHITE);
            labelText11.setTextColor(Color.LTGRAY);
            labelText12.setTextColor(Color.LTGRAY);
            labelText13.setTextColor(Color.LTGRAY);
            labelText14.setTextColor(Color.LTGRAY);
            labelText15.setTextColor(Color.LTGRAY);
            labelText16.setTextColor(Color.LTGRAY);
            imageAdsText.setTextColor(Color.LTGRAY);
            stylesheetText.setTextColor(Color.LTGRAY);
            scriptText.setTextColor(Color.LTGRAY);
            subdocumentText.setTextColor(Color.LTGRAY);
            fontText.setTextColor(Color.LTGRAY);
            otherText.setTextColor(Color.LTGRAY);
        }
    }

    private void setupGraph() {
        // Ten slots are filled: BlockedAd.getData(i) for i from -9 to 0 goes into slot i + 9. So i
        // = -9 lands in slot 0, and i = 0 lands in slot 9, the slot labelled Today.
        float[] data = new float[10];
        for (int i = -9; i <= 0; i++) {
            BlockedAd bd = BlockedAd.getData(i);
            data[i + 9] = bd.getBlockedCount();
        }
        // The labels line up with the ten slots. Only slot 4 (Earlier) and slot 9 (Today) carry a
        // name; the rest are blank.
        String[] xAxisLabels = {"", "", "", "", "Earlier", "", "", "", "", "Today"};

        graphView.setData(data, "", xAxisLabels, AdGraphView.useBars);
    }

    /**
     * Turning adblock off also turns advanced off and clears the power setting. Turning advanced
     * on while adblock is off first turns adblock on and applies that state, then stores the
     * advanced flag.
     */
    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switchAdblock:
                applyEnabledState(isChecked);
                if(!isChecked) {
                    advancedAdblockSwitch.setChecked(isChecked);
                    adSettings.setPowerAdBlock(isChecked);
                }
                break;
            case R.id.switchAdvancedAdblock:
                if(isChecked && !adblockSwitch.isChecked()) {
                    adblockSwitch.setChecked(isChecked);
                    applyEnabledState(isChecked);
                }
                advancedAdblockSwitch.setChecked(isChecked);
                adSettings.setPowerAdBlock(isChecked);
                break;
        }
    }

    /**
     * Switches the screen between an active look (blue) and an inactive look (gray). It then
     * stores the flag and sets the enabled state of the adblock button held by AdblockManager, so
     * every caller also persists the setting.
     */
    private void applyEnabledState(boolean active) {

        int color;

        if(active) {
            color = getResources().getColor(R.color.md_material_blue_600);
            shieldImage.setImageResource(R.drawable.ad_shield_blue);
            // setColorFilter(null) removes the gray tint that the inactive branch puts on these
            // images.
            savedDataImage.setColorFilter(null);
            reducedLoadImage.setColorFilter(null);
            threatImage.setColorFilter(null);
            detailsLayout.setVisibility(View.VISIBLE);
        } else {
            color = getResources().getColor(R.color.gray_light);
            shieldImage.setImageResource(R.drawable.ad_shield_gray);
            savedDataImage.setColorFilter(color);
            reducedLoadImage.setColorFilter(color);
            threatImage.setColorFilter(color);
            // The page details are hidden for as long as adblock is off.
            detailsLayout.setVisibility(View.GONE);
        }
        // These six texts take the chosen color in both states.
        percentageText.setTextColor(color);
        savedDataText.setTextColor(color);
        savedDataUnitText.setTextColor(color);
        reducedLoadTimeText.setTextColor(color);
        reducedLoadTimeUnitText.setTextColor(color);
        threatText.setTextColor(color);

        adSettings.setAdBlock(active);
        AdblockManager.getInstance().getAdblockButton().setEnabled(active);
    }

    /**
     * The cast only works if clear_animation_start inflates to an AnimationDrawable; any other
     * drawable type throws ClassCastException here.
     */
    private void startClearAnimation() {
        clearButton.setImageResource(R.drawable.clear_animation_start);
        AnimationDrawable anim = (AnimationDrawable) clearButton.getDrawable();
        anim.start();
    }

    /**
     * Plays the end animation, then waits for its full length. After that it either refreshes all
     * stats (after a confirmed clear) or restores the idle clear_0 icon.
     */
    private void playClearAnimation(final boolean updateStats) {
        clearButton.setImageResource(R.drawable.clear_animation_end);
        AnimationDrawable anim = (AnimationDrawable) clearButton.getDrawable();
        anim.start();

        // The delay is the sum of the frame durations; for example, 6 frames of 50 ms give 300 ms.
        int totalDuration = 0;
        for (int i = 0; i < anim.getNumberOfFrames(); i++) {
            totalDuration += anim.getDuration(i);
        }

        // Posted on the activity's Handler, so the follow-up runs on that thread once the
        // animation has ended.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(updateStats) {
                    refreshStats();
                } else {
                    clearButton.setImageResource(R.drawable.clear_0);
                }
            }
        }, totalDuration);
    }

    @Override
    protected void onResume() {
        // Records the onResume time for app start tracing before the superclass runs.
        AppStartTrace.setLauncherActivityOnResumeTime("com.elrinex.ambrowser.adblock.AdblockActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Records the onStart time for app start tracing before the superclass runs.
        AppStartTrace.setLauncherActivityOnStartTime("com.elrinex.ambrowser.adblock.AdblockActivity");
        super.onStart();
    }
}
