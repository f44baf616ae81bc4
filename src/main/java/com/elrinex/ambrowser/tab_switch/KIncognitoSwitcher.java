/*
 * Coordinates the tab-switcher screen. setTabManager copies the normal and incognito tabs into
 * local lists, which this class serves to a TabGallery as its adapter. It also listens to the
 * gallery for selection, fold/unfold, enter/exit and close-all events. A single SwitcherState
 * field decides what each animator callback means: the same onAnimationUpdate and onAnimationEnd
 * handle the state animator, the gallery's exit animators and the mode switch view's animator.
 * Incognito mode is a static flag, and the selected tab index is kept separately for each mode.
 */
package com.elrinex.ambrowser.tab_switch;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrinex.ambrowser.injection2.Tab;
import com.elrinex.ambrowser.injection2.TabManager;
import com.elrinex.ambrowser.browser.ui.BrowserUiCallback;
import com.elrinex.ambrowser.core.base.KRelateLayout;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.utils.Logger;
import com.galdanix.browser.R;

import java.util.ArrayList;

public class KIncognitoSwitcher extends KRelateLayout implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, View.OnClickListener, TabGallery.TabGalleryListener, TabGallery.TabGalleryAdapter {

    public KIncognitoSwitcher(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setContext(context);
    }

    /**
     * commitSelection and onAllTabsRemoved call this controller, so it must be set before the
     * gallery reports those events.
     */
    public void setUIController(BrowserActivity uiController) {
        this.uiController = uiController;
    }

    // -> Functions
    private void setContext(Context context) {
        this.context = context;
    }

    public static boolean isIncognitoMode() {
        return incognitoMode;
    }

    public static void setIncognitoMode(boolean flag) {
        incognitoMode = flag;
    }

    /**
     * Spans from the origin to rootLayout's bottom and right edges, so it matches the root's size
     * only while rootLayout sits at 0,0 in its parent.
     */
    private RectF getWindowRect() {
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.bottom = rootLayout.getBottom();
        rect.right = rootLayout.getRight();
        return new RectF(rect);
    }
    // <- Functions
    // -> View Members
    protected TabGallery tabGallery;
    protected ZoomAnimatorView zoomView;
    protected IncognitoModeSwitchView modeSwitchView;
    protected TextView incognitoLabel;
    protected TextView normalLabel;

    protected RelativeLayout windowContainer;
    protected RelativeLayout switchContainer;
    private RelativeLayout tabsContainer;
    protected RelativeLayout rootLayout;
    private CloseAllWindowTips tipsView;
    private CloseAllWindowArrow arrowView;
    // <- View Members
    // -> Objects
    private BrowserUiCallback uiController;
    private Context context;
    private TabManager tabManager;
    private ArrayList<Tab> normalTabs;
    private ArrayList<Tab> incognitoTabs;

    /**
     * Static, so every instance reads and writes the same mode.
     */
    private static boolean incognitoMode = false;
    private SwitcherState state;
    private ValueAnimator stateAnimator = null;
    private int normalSelectedIndex = 0;
    private int incognitoSelectedIndex = 0;
    /**
     * One duration is shared by fold/unfold, the gallery exit and the delayed hide, so the view
     * goes GONE as the exit animation finishes.
     */
    private int animDuration = 300;

    @Override
    public void onTabSelected(int index) {
        Logger.info("KIncognitoSwitcher", "tabChanged: ");
        if (isIncognitoMode()) incognitoSelectedIndex = index;
        else normalSelectedIndex = index;
    }

    @Override
    public void onTabMoved(int from, int to) {

    }
    // -> Listeners

    public void commitSelection() {
        // State is set before the gallery starts exiting, so the update and end callbacks that
        // follow take the Selecting branches: zoom progress, then releaseAll and GONE.
        state = SwitcherState.Selecting;
        tabGallery.startExiting(animDuration);
        tabGallery.addAnimatorListeners(this, this);
        hideLater();
        // Passes the index recorded for the current mode together with the mode itself.
        uiController.selectTab(isIncognitoMode() ? incognitoSelectedIndex : normalSelectedIndex, isIncognitoMode());
    }

    /**
     * The delay equals animDuration; onAnimationEnd in Selecting also sets GONE, whichever happens
     * first.
     */
    public void hideLater() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }, animDuration);
    }

    private void attachArrow(View arrowView, int startY) {
        // The height is replaced by startY.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The container keeps full width but is sized to startY in height, and the arrow is pinned
        // to its top centre.
        params.height = startY;
        windowContainer.setLayoutParams(params);

        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        // Adds the field, not the parameter; showArrow assigns the field before calling this, so
        // both refer to the same view.
        windowContainer.addView(this.arrowView, arrowParams);
    }

    void updateTabCounts() {
        if (isIncognitoMode()) {
            // An empty incognito list makes the switch container fully opaque; only the current
            // mode's count is pushed to the switch view.
            if (incognitoTabs.isEmpty()) switchContainer.setAlpha(1.0f);
            modeSwitchView.setIncognitoTabCount(incognitoTabs.size());
        } else {
            modeSwitchView.setNormalTabCount(normalTabs.size());
        }
    }

    private void showArrow() {
        hideTips();
        removeArrow();
        // The arrow starts at the gallery's title offset and slides back to its own resting place.
        int startY = (int) tabGallery.getTitleOffsetY();
        arrowView = new CloseAllWindowArrow(context);
        attachArrow(arrowView, startY);
        arrowView.startAnimation(startY);
    }

    private void removeArrow() {
        if (arrowView != null) {
            // Cancelled before removal so the arrow's listener finishes hiding it and clearing its
            // state.
            arrowView.cancelAnimation();
            windowContainer.removeView(arrowView);
            arrowView = null;
        }
    }

    @Override
    public void onActionChanged(TabAnimationState preState, TabAnimationState afterState) {
        Logger.info("KIncognitoSwitcher", "func3TabListener: ");
        // Exiting to None releases the gallery, while Entering to None only clears the state.
        if (preState == TabAnimationState.Exiting) {
            if (afterState == TabAnimationState.None) {
                state = SwitcherState.None;
                releaseAll();
            }
        } else if (preState == TabAnimationState.Entering) {
            if (afterState == TabAnimationState.None) {
                state = SwitcherState.None;
            }
        }
    }

    @Override
    public void onPreStateChanged(TabState previous, TabState currentState) {
        Logger.info("KIncognitoSwitcher", "func4TabListener: ");
        // Folding runs the state animator from 1 to 0 and unfolding from 0 to 1; onAnimationUpdate
        // maps that value to the header's alpha, its offset and the gallery clip.
        if (currentState == TabState.Folded) {
            state = SwitcherState.Folding;
            hideNormalLabel();
            hideIncognitoLabel();
            animateState(animDuration, 1.0f, 0.0f);
        } else if (previous == TabState.Folded) {
            hideTips();
            state = SwitcherState.Unfolding;
            animateState(animDuration, 0.0f, 1.0f);
        }
    }

    @Override
    public void onTabFocused(int index) {
        Logger.info("KIncognitoSwitcher", "tabSelectedListener: " + index);
        if (isIncognitoMode()) incognitoSelectedIndex = index;
        else normalSelectedIndex = index;
        // A focused tab commits at once, unlike onTabSelected, which only records the index.
        commitSelection();
    }

    /**
     * The Normal branch expects the arrow made by the Folded step; it stops at the arrow's
     * next cycle boundary.
     */
    @Override
    public void onStateChanged(TabState previous, TabState currentState) {
        Logger.info("KIncognitoSwitcher", "tabStateListener: ");
        switch (currentState) {
            case Folded:
                showArrow();
                break;

            case Normal:
                if (previous == TabState.Folded) arrowView.requestHide();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAllTabsRemoved() {
        Logger.info("KIncognitoSwitcher", "allTabsClosedAtOnce: ");
        // Unfolds the header so the switch view is visible again when this mode has no tabs left.
        state = SwitcherState.Unfolding;
        animateState(animDuration, 0.0f, 1.0f);
        if (!isIncognitoMode()) {
            normalTabs.clear();
        } else {
            incognitoTabs.clear();
            switchContainer.setAlpha(1.0f);
        }
        updateTabCounts();
        // The local list is cleared and the counts updated before the controller closes the real
        // tabs, so the header shows no count for this mode.
        uiController.closeAllTabs(isIncognitoMode());
        hideTips();
    }

    // <- Listeners

    @Override
    public String getTitle(int i, boolean incognito) {
        if (incognito) return incognitoTabs.get(i).getTitle();
        else return normalTabs.get(i).getTitle();

    }

    @Override
    public int getCount(boolean incognito) {
        if (incognito) return incognitoTabs.size();
        else return normalTabs.size();
    }

    @Override
    public Bitmap getThumbnail(int i, boolean incognito) {
        Bitmap thumbnail = null;
        if (incognito) {
            if (i >= 0 && i < incognitoTabs.size()) thumbnail = incognitoTabs.get(i).getThumbnail();
        } else {
            if (i >= 0 && i < normalTabs.size()) thumbnail = normalTabs.get(i).getThumbnail();
        }
        return thumbnail;
    }

    @Override
    public int getCurrentIndex(boolean incognito) {
        if (incognito) return incognitoSelectedIndex;
        else return normalSelectedIndex;
    }

    @Override
    public Bitmap getCloseBitmap() {
        return TabCloseResources.getInstance().getCloseBitmap();
    }

    @Override
    public Drawable getCardBackground() {
        return TabCloseResources.getInstance().getShadowDrawable();
    }
    // -> Animator Listeners

    @Override
    public void onAnimationStart(Animator animation) {
        if (state == SwitcherState.SwitchModeIn) {
            Logger.info("KIncognitoSwitcher", "onAnimationStart: ");
        }

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // On Selecting it tears down and hides; on Unfolding, Folding or Sliding it returns to
        // None. On SwitchModeIn it starts the switch view's slide and registers this class, so
        // that slide's end arrives as ModeSwitching. ModeSwitching then runs a 300 ms state
        // animation from 1 to 0 under SwitchModeOut, whose end calls releaseAll.
        switch (state) {
            case Selecting: {
                releaseAll();
                state = SwitcherState.None;
                setVisibility(GONE);
            }
            break;
            case Unfolding:
            case Folding:
            case Sliding:
                state = SwitcherState.None;
                break;
            case SwitchModeIn: {
                state = SwitcherState.ModeSwitching;
                modeSwitchView.animateToMode(isIncognitoMode());
                // Must follow animateToMode, because the listeners attach to the animator it has
                // just created.
                modeSwitchView.setAnimationListener(this, this);
            }
            break;
            case ModeSwitching: {
                state = SwitcherState.SwitchModeOut;
                animateState(300, 1.0f, 0.0f);
            }
            break;
            case SwitchModeOut: {
                releaseAll();
            }
            break;
            default:
                state = SwitcherState.None;
                break;
        }
    }

    void cancelStateAnimator() {
        if (stateAnimator != null) {
            // Listeners are removed before cancelling so the cancellation does not reach
            // onAnimationCancel, which would reset the state to None and the zoom progress.
            stateAnimator.removeAllListeners();
            stateAnimator.removeAllUpdateListeners();
            if (stateAnimator.isRunning()) stateAnimator.cancel();
        }
    }

    /**
     * Reads state to choose the interpolator, so callers set state first; all other states use the
     * default interpolator.
     */
    void animateState(long duration, float startVal, float endVal) {
        cancelStateAnimator();
        stateAnimator = ValueAnimator.ofFloat(startVal, endVal);
        stateAnimator.setDuration(duration);
        stateAnimator.addListener(this);
        stateAnimator.addUpdateListener(this);
        switch (state) {
            case Folding:
            case Unfolding:
            case Selecting: {
                stateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            }
            break;
            default:
                break;
        }
        stateAnimator.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Any cancelled animator this class listens to ends the state machine and puts the zoom
        // view back to mid progress.
        state = SwitcherState.None;
        zoomView.setProgress(0.5f);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The value is cast to Float, so every animator feeding this listener must produce floats.
        Float val = (Float) animation.getAnimatedValue();
        switch (state) {
            case Folding:
            case Unfolding: {
                // At val 1 the header is opaque at y 0 and the gallery is clipped at the header's
                // height. At val 0 the header is transparent and moved up by its own height, and
                // the clip is 0.
                modeSwitchView.setAlpha(val);
                modeSwitchView.setY(modeSwitchView.getHeight() * (val - 1));
                tabGallery.setClipTop((int) (modeSwitchView.getHeight() * val));
                if (!isIncognitoMode()) {
                    // Darkens the gallery background in normal mode: val 1 gives 255 (no change),
                    // val 0.5 gives 190 and val 0 gives 125.
                    int value = (int) (130 * val + 125);
                    tabGallery.getBackground().setColorFilter(Color.rgb(value, value, value), PorterDuff.Mode.MULTIPLY);
                }
            }
            break;
            case Selecting: {
                if (zoomView.getVisibility() == View.INVISIBLE) zoomView.setVisibility(View.VISIBLE);
                zoomView.setProgress(val);
            }
            break;
            case Sliding:
                updateModeSwitchFade();
                break;
            case SwitchModeIn:
                zoomView.setProgress(val);
                break;
            case ModeSwitching: {
                updateZoomTint();
            }
            break;
            case SwitchModeOut: {
                zoomView.setBitmapAlpha((int) (255 * val));
                zoomView.setProgress(val);
            }
            break;
            case Entering: {
                modeSwitchView.setAlpha(val);
                modeSwitchView.setY(modeSwitchView.getHeight() * (val - 1));
                tabGallery.setClipTop((int) (val * modeSwitchView.getHeight()));
            }
            break;
            default:
                break;
        }
    }

    void updateModeSwitchFade() {

        // Acts only while the switch view animates, and follows that view's fraction rather than
        // this animator's value.
        if (modeSwitchView.isAnimating()) {
            float fraction = modeSwitchView.getAnimationFraction();
            String[] titles = {
                    modeSwitchView.getResources().getString(R.string.create_new_tab),
                    modeSwitchView.getResources().getString(R.string.create_new_incognito_tab),
            };
            if (isIncognitoMode()) {
                // When switching into incognito with no incognito tabs, the container stays hidden
                // until 70% and then fades in linearly; for example, fraction 0.85 gives alpha
                // 0.5.
                if (getCount(isIncognitoMode()) <= 0) {
                    if (fraction > 0.7f) {
                        switchContainer.setAlpha((fraction - 0.7f) / 0.3f);
                    } else switchContainer.setAlpha(0);
                }
                // Multiplying by white changes only the alpha, so the gallery background fades out
                // while switching into incognito and fades in while switching back to normal.
                tabGallery.getBackground().setColorFilter(Color.argb(255 - (int) (255 * fraction), 255, 255, 255), PorterDuff.Mode.MULTIPLY);
            } else {
                // Here !isIncognitoMode() is true, so this checks the incognito list. With no
                // incognito tabs the container fades as (1 - fraction)^3, so fraction 0.5 gives
                // 0.125.
                if (getCount(!isIncognitoMode()) <= 0) {
                    switchContainer.setAlpha((float) Math.pow(1.0f - fraction, 3));
                }
                tabGallery.getBackground().setColorFilter(Color.argb((int) (255 * fraction), 255, 255, 255), PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /**
     * Applies the same alpha ramp to the zoom view's background, following the switch view's
     * fraction.
     */
    void updateZoomTint() {
        if (modeSwitchView.isAnimating()) {
            float fraction = modeSwitchView.getAnimationFraction();
            if (isIncognitoMode()) {
                zoomView.getBackground().setColorFilter(Color.argb(255 - (int) (255 * fraction), 255, 255, 255), PorterDuff.Mode.MULTIPLY);
            } else {
                zoomView.getBackground().setColorFilter(Color.argb((int) (255 * fraction), 255, 255, 255), PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    // <- Animator Listeners
    // -> Actions
    private void hideIncognitoLabel() {
        if (incognitoLabel.getVisibility() == View.VISIBLE) incognitoLabel.setVisibility(View.GONE);
    }

    private void hideNormalLabel() {
        if (normalLabel.getVisibility() == View.VISIBLE) normalLabel.setVisibility(View.GONE);
    }

    private void hideTips() {
        if (tipsView != null) {
            tipsView.cancelAnimation();
            windowContainer.removeView(tipsView);
            tipsView = null;
        }
    }

    public void releaseAll() {
        Logger.info("KIncognitoSwitcher", "removeAll: ");
        // The state animator is cancelled and the gallery listener detached first, so no callback
        // runs against the gallery once the reference is nulled.
        cancelStateAnimator();
        tabGallery.setListener(null);
        tabGallery.stopAnimation();
        tabGallery = null;
        tabsContainer.removeAllViews();
        tabsContainer = null;
        // Turns the close button back on in the shared close resources.
        TabCloseResources.getInstance().setShowCloseButton(true);
    }
    // <- Actions

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.incognito_switch_view:
                // switchSide reports whether the gallery accepted the switch; if it refuses,
                // nothing changes.
                if (tabGallery.switchSide(!isIncognitoMode())) {
                    state = SwitcherState.Sliding;
                    // The mode is flipped before animateToMode so the switch view animates toward
                    // the new side.
                    setIncognitoMode(!isIncognitoMode());
                    modeSwitchView.animateToMode(isIncognitoMode());
                    modeSwitchView.setAnimationListener(this, this);
                    hideNormalLabel();
                    hideIncognitoLabel();
                    hideTips();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Copies the manager's tabs into new lists, so later changes in the manager are not seen until
     * this is called again. Clearing the local lists in onAllTabsRemoved leaves the manager's
     * lists as they were.
     */
    public void setTabManager(TabManager tabManager) {
        this.tabManager = tabManager;
        normalTabs = new ArrayList<Tab>();
        incognitoTabs = new ArrayList<Tab>();
        normalTabs.addAll(tabManager.getNormalTabs());
        incognitoTabs.addAll(tabManager.getIncognitoTabs());
    }

}
