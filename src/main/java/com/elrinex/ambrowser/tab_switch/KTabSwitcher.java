/*
 * Shows the tab switcher overlay: it copies the normal and incognito tab lists from a TabManager,
 * serves their titles, thumbnails and counts to a TabGallery as its adapter, and turns gallery
 * callbacks into selections, removals, close-all and new-tab requests sent to the
 * BrowserUiCallback. Call setTabManager and setUIController before show(), because the adapter
 * methods read the copied lists and callbacks use the controller. show() inflates the views and
 * waits for the first layout pass so sizes are known; initTabSwitcher then starts the entering
 * animation. One ValueAnimator and the SwitcherState field drive every animation: the update and
 * end callbacks pick their branch from the state at that moment, so the state must be set before
 * an animation starts.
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
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrinex.ambrowser.injection2.Tab;
import com.elrinex.ambrowser.injection2.TabManager;
import com.elrinex.ambrowser.browser.ui.BrowserUiCallback;
import com.elrinex.ambrowser.core.base.KRelateLayout;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.utils.Logger;
import com.elrinex.ambrowser.utils.ObjectUtils;
import com.galdanix.browser.R;

import java.util.ArrayList;

/**
 * The switcher is its own listener for its ValueAnimator, for the gallery's animators
 * (addAnimatorListeners(this, this)) and for the mode switch view's animation, so
 * onAnimationUpdate and onAnimationEnd run for all of them and tell them apart only by the current
 * state.
 */
public class KTabSwitcher extends KRelateLayout 
	implements Animator.AnimatorListener, 
	ValueAnimator.AnimatorUpdateListener, 
	View.OnClickListener,
	TabGallery.TabGalleryAdapter, // 回调显示的内容
	TabGallery.TabGalleryListener {// 回调动画和点击事件
	
	/**
	 * View.inflate with this view as root returns the root, so this is the switcher itself;
	 * release() clears its children and sets it to null.
	 */
	private RelativeLayout rootView;
	protected RelativeLayout tabSwitchView;
	protected TabGallery tabGallery;
	protected ZoomAnimatorView createTabAnimatorView;
	protected ImageView createNewTabIcon;
	protected TextView createNewTabText;
	protected TextView newTabHintText;
	protected ImageView incognitoIcon;
	protected RelativeLayout incognitoTipView;
	protected IncognitoModeSwitchView incognitoSwitchView;
	protected TextView normalPopTips;
	protected TextView incognitoPopTips;
	protected RelativeLayout multiWindowTips;
	protected RelativeLayout sectorMultiwindow;
	
	private Context context;
	private CloseAllWindowTips closeAllWindowTips;
	private CloseAllWindowArrow closeAllWindowArrow;

	/**
	 * Static, so it is shared by every instance and kept between shows; setTabManager overwrites
	 * it and a switch-view click flips it.
	 */
	private static boolean incognitoMode = false; // true为无痕模式
	private TabManager tabManager;
	private BrowserUiCallback uiController;
	/**
	 * Mapped through TabModeIndexMap.animStateIndex to choose branches in startValueAnimator,
	 * onAnimationUpdate and onAnimationEnd.
	 */
	private SwitcherState state;
	/**
	 * At most one runs at a time; startValueAnimator cancels the previous one before creating the
	 * next.
	 */
	private ValueAnimator animator = null;
	
	/**
	 * Local copies filled in setTabManager and edited as tabs are removed, so gallery counts and
	 * indices stay in step with the removals reported to the controller.
	 */
	private ArrayList<Tab> normalTabs; // 普通
	private ArrayList<Tab> incognitoTabs; // 无痕
	/**
	 * Each mode keeps its own selection, so switching sides and back restores the earlier choice
	 * on each side.
	 */
	private int normalSelectedIndex = 0;
	private int incognitoSelectedIndex = 0;
	/**
	 * Milliseconds shared by the value animations, the gallery exit and hideDelayed, so the view
	 * goes GONE about when the exit animation ends.
	 */
	private int duration = 300;

	public KTabSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}

	public void setUIController(BrowserActivity uiController) {
		this.uiController = uiController;
	}

	private void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Runs on every show(); after release() removed all children, the next show inflates a fresh
	 * set of views.
	 */
	private void initViews() {
		rootView = (RelativeLayout) inflate(context, R.layout.tab_switcher_layout, this);
		incognitoIcon = (ImageView) rootView.findViewById(R.id.incognito_mode_icon);
		newTabHintText = (TextView) rootView.findViewById(R.id.ewewcreate_new_tab_text);
		incognitoTipView = (RelativeLayout) rootView.findViewById(R.id.incognito_tip_view);
		tabGallery = (TabGallery) rootView.findViewById(R.id.tab_gallery);
		createNewTabIcon = (ImageView) rootView.findViewById(R.id.create_new_tab_icon);
		createNewTabText = (TextView) rootView.findViewById(R.id.create_new_tab_text);
		tabSwitchView = (RelativeLayout) rootView.findViewById(R.id.tab_switch_view);
		// Only this view and the incognito switch view get this click listener; onClick tells them
		// apart by id.
		tabSwitchView.setOnClickListener(this);
		createTabAnimatorView = (ZoomAnimatorView) rootView.findViewById(R.id.create_tab_animator_view);
		incognitoSwitchView = (IncognitoModeSwitchView) rootView.findViewById(R.id.incognito_switch_view);
		normalPopTips = (TextView) rootView.findViewById(R.id.normal_pop_tips);
		incognitoPopTips = (TextView) rootView.findViewById(R.id.incognito_pop_tips);
		multiWindowTips = (RelativeLayout) rootView.findViewById(R.id.multi_window_tips);
		sectorMultiwindow = (RelativeLayout) rootView.findViewById(R.id.sector_multiwindow);
		incognitoSwitchView.setOnClickListener(this);
	}

	/**
	 * Sizes of sectorMultiwindow are zero until laid out, so initialisation waits for the first
	 * global layout after the view becomes visible.
	 */
	public void show() {
		initViews();
		setVisibility(View.VISIBLE);
		
		/**
		 *  ViewTreeObserver : 
		 *  调用ViewTree中所有的对象的添加和删除事件监听器。
		 *  
		 *  OnGlobalLayoutListener
		 *  当在一个视图树中的全局布局发生改变或者视图树中的某个视图的可视状态发生改变时, 所要调用的回调函数的接口类
		 */
		sectorMultiwindow.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// 当系统的显示树的当前布局或者视图树中视图的可见性发生变化时, 调用这个回调函数
				sectorMultiwindow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				initTabSwitcher();
			}
		});
	}

	public void initTabSwitcher() {
		// 初始化
		state = SwitcherState.Entering;
		Rect bounds = new Rect();
		// Height is taken from the area's bottom edge, so the bounds reach from the parent's top
		// to that edge.
		bounds.set(0, 0, sectorMultiwindow.getWidth(), sectorMultiwindow.getBottom());
		
		Logger.info("ZTabActivity", "init: +++" + bounds);
		createTabAnimatorView.setVisibility(View.INVISIBLE);
		tabGallery.setEnabled(true);
		incognitoSwitchView.setClickable(true);
		state = SwitcherState.None;
		tabGallery.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
		// Thumbnails are half the area in each direction; a 1080 by 1920 area gives 540 by 960
		// thumbnails.
		tabGallery.setThumbSize(bounds.width() / 2, bounds.height() / 2);
		tabGallery.setAdapter(this, isIncognitoMode());
		tabGallery.setListener(this);
		incognitoSwitchView.setIncognitoMode(isIncognitoMode());
		incognitoSwitchView.setNormalTabCount(getCount(false));
		incognitoSwitchView.setIncognitoTabCount(getCount(true));
		// Index 0 is the normal label and index 1 the incognito label, picked by the current mode.
		String titles[] = { incognitoSwitchView.getResources().getString(R.string.create_new_tab),
				incognitoSwitchView.getResources().getString(R.string.create_new_incognito_tab) };
		createNewTabText.setText(titles[isIncognitoMode() ? 1 : 0]);
		// The incognito tip starts hidden and is shown only when incognito mode opens with no
		// incognito tabs.
		incognitoTipView.setAlpha(0.0f);
		if (isIncognitoMode()) {
			if (getCount(isIncognitoMode()) <= 0) {
				incognitoTipView.setAlpha(1.0f);
			}
			// MULTIPLY multiplies alpha too, so a fully transparent white makes the gallery
			// background transparent, the same end value the incognito fade in
			// updateModeSwitchFade reaches.
			tabGallery.getBackground().setColorFilter(
					Color.argb(0, 255, 255, 255),
					PorterDuff.Mode.MULTIPLY);
		}
		startGalleryAnimator();
	}

	public static boolean isIncognitoMode() {
		return incognitoMode;
	}

	public static void setIncognitoMode(boolean incognitoMode) {
		KTabSwitcher.incognitoMode = incognitoMode;
	}

	/**
	 * State becomes Entering before the gallery animators start, so the shared end callback
	 * handles their completion as the entry; onActionChanged later sets it back to None.
	 */
	private void startGalleryAnimator() {
		state = SwitcherState.Entering;
		tabGallery.startEntering(300L, getWindowRect());
		tabGallery.addAnimatorListeners(this, this);
	}

	/**
	 * Target rectangle of the new-tab zoom: from the parent origin to the multi-window area's
	 * right and bottom edges.
	 */
	private RectF getWindowRect() {
		Rect rect =	new Rect();
		rect.left = 0;
		rect.top = 0;
		rect.bottom = sectorMultiwindow.getBottom();
		rect.right = sectorMultiwindow.getRight();
		return new RectF(rect);
	}

	/**
	 * Only records the index for the current side; nothing is committed until commitSelection.
	 */
	@Override
	public void onTabSelected(int index) {
		Logger.info("ZTabActivity", "tabChanged: ");
		if (isIncognitoMode()) {
			incognitoSelectedIndex = index;
		} else {
			normalSelectedIndex = index;
		}
	}

	/**
	 * Removes the tab at from in the local list and reports the same index to the controller,
	 * keeping both lists aligned. An empty normal side starts the new-tab animation at once. The
	 * close-all tip needs at least two remaining tabs: with 3 tabs one removal leaves 2 and shows
	 * it, a second leaves 1 and removes it.
	 */
	@Override
	public void onTabMoved(int from, int to) {
		Logger.info("ZTabActivity", "removeTab: ");
		if (isIncognitoMode()) {
			incognitoTabs.remove(from);
		} else {
			normalTabs.remove(from);
		}
		uiController.removeTab(from, isIncognitoMode());
		updateTabCount();
		if (!isIncognitoMode() && normalTabs.isEmpty()) {
			startCreateTabAnimation();
		}
		if ((isIncognitoMode() ? incognitoTabs : normalTabs).size() >= 2) {
			showCloseAllTips();
		} else {
			removeCloseAllTips();
		}
	}

	/**
	 * With no incognito tabs there is nothing to select, so a new incognito tab is created
	 * instead. Otherwise the view is hidden after duration ms, the gallery exits, and the
	 * controller is told which index of which side to select.
	 */
	public void commitSelection() {
		state = SwitcherState.Selecting;
		if (isIncognitoMode() && ObjectUtils.isEmpty(incognitoTabs) ) {
			startCreateTabAnimation();
		} else {
			hideDelayed();
			tabGallery.startExiting(duration);
			tabGallery.addAnimatorListeners(this, this);
			uiController.selectTab(isIncognitoMode() ? incognitoSelectedIndex : normalSelectedIndex, isIncognitoMode());
		}
	}

	/**
	 * Back while the switcher is open: an idle gallery animates back to the current tab, otherwise
	 * the switcher just goes away.
	 */
	public void hide() {
		// tabGallery is null once release() has run, so after that back only hides the view.
		if (state == SwitcherState.None && tabGallery != null) {
			commitSelection();
		} else {
			setVisibility(GONE);
		}
	}

	/**
	 * Hiding is deferred by duration ms so the exit animation of the same length stays visible.
	 */
	public void hideDelayed() {
		handler.postDelayed(new Runnable() {
			public void run() {
				setVisibility(GONE);
			}
		}, duration);
	}

	/**
	 * The zoom starts at the new-tab icon: x is the bar's left plus the icon's left, y is the
	 * bar's resting top. With a 1600 px area, 800 px thumbnails and a 100 px bar, y = 1200 + 200 -
	 * 50 = 1350. The controller is asked to create the tab after 300 ms, when the zoom of duration
	 * ms has about finished.
	 */
	private void startCreateTabAnimation() {
		// Set before startValueAnimator so the animator's update and end callbacks treat this run
		// as the new-tab zoom.
		state = SwitcherState.Createing;
		int left = tabSwitchView.getLeft() + createNewTabIcon.getLeft();
		float top = sectorMultiwindow.getHeight() * 0.75F + tabGallery.getThumbHeight() * 0.25F - tabSwitchView.getHeight() * 0.5F;
		RectF startRect = new RectF(left, top, left + createNewTabIcon.getWidth(), top + createNewTabIcon.getHeight());
		createTabAnimatorView.setAnimationRect(startRect, getWindowRect());
		startValueAnimator(duration, 0.0f, 1.0f);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {// 延迟300毫秒
					public void run() {
						uiController.createNewTab(isIncognitoMode());
					}
				}, 300L);
	}

	/**
	 * Any old tip is removed first, so at most one tip exists; the container height is the
	 * gallery's title offset plus 20 px, and the tip sits 20 px above its bottom.
	 */
	private void showCloseAllTips() {
		removeCloseAllTips();
		int height = (int) (tabGallery.getTitleOffsetY() + 20.0F);
		closeAllWindowTips = new CloseAllWindowTips(context);
		addTipView(closeAllWindowTips, height, 20);
		closeAllWindowTips.startAnimation(20);
	}

	/**
	 * Resizes the tips container to the given height at full width, then adds the tip centred and
	 * aligned to the container's bottom with the given bottom margin.
	 */
	private void addTipView(View tipView, int height, int margin) {
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.height = height;
		multiWindowTips.setLayoutParams(params);
		android.widget.RelativeLayout.LayoutParams tipViewParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
		tipViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		tipViewParams.bottomMargin = margin;
		multiWindowTips.addView(tipView, tipViewParams);
	}

	/**
	 * Same sizing as addTipView, but the arrow is aligned to the container's top with no margin.
	 */
	private void addArrow(View arrow, int height) {
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.height = height;
		multiWindowTips.setLayoutParams(params);
		android.widget.RelativeLayout.LayoutParams tipViewParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
		tipViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
		multiWindowTips.addView(closeAllWindowArrow, tipViewParams);
	}

	/**
	 * Only the current side's count is pushed; in incognito an empty list shows the tip, which
	 * this method never hides again.
	 */
	void updateTabCount() {
		if (isIncognitoMode()) {
			if (incognitoTabs.isEmpty()) {
				incognitoTipView.setAlpha(1.0f);
			}
			incognitoSwitchView.setIncognitoTabCount(incognitoTabs.size());
		} else {
			incognitoSwitchView.setNormalTabCount(normalTabs.size());
		}
	}

	/**
	 * Both tip and arrow are cleared first so only one hint is on screen; the container is as tall
	 * as the gallery's title offset.
	 */
	private void showCloseAllArrow() {
		removeCloseAllTips();
		removeCloseAllArrow();
		int height = (int) tabGallery.getTitleOffsetY();
		closeAllWindowArrow = new CloseAllWindowArrow(context);
		addArrow(closeAllWindowArrow, height);
		closeAllWindowArrow.startAnimation(height);
	}

	/**
	 * The animation is cancelled before removal and the field cleared, so repeated calls do
	 * nothing.
	 */
	private void removeCloseAllArrow() {
		if (closeAllWindowArrow != null) {
			closeAllWindowArrow.cancelAnimation();
			multiWindowTips.removeView(closeAllWindowArrow);
			closeAllWindowArrow = null;
		}
	}

	/**
	 * When the gallery's exit ends everything is released; when its entry ends the switcher
	 * becomes idle, which enables bar clicks and the commit path in hide().
	 */
	@Override
	public void onActionChanged(TabAnimationState action, TabAnimationState toAction) {
		Logger.info("ZTabActivity", "func3TabListener: ");
		if (action == TabAnimationState.Exiting && toAction == TabAnimationState.None) {
			state = SwitcherState.None;
			release();
		} else if (action == TabAnimationState.Entering 
				&& toAction == TabAnimationState.None) {
			state = SwitcherState.None;
		}
	}

	@Override
	public void onPreStateChanged(TabState state, TabState toState) {
		Logger.info("ZTabActivity", "func4TabListener: ");
		if (toState == TabState.Folded) {
			this.state = SwitcherState.Folding;
			hideIncognitoPopTips();
			hideNormalPopTips();
			startValueAnimator(duration, 1.0f, 0.0f);
		} else if (state == TabState.Folded) {
			removeCloseAllTips();
			this.state = SwitcherState.Unfolding;
			startValueAnimator(duration, 0.0f, 1.0f);
		}
	}

	@Override
	public void onTabFocused(int index) {
		Logger.info("ZTabActivity", "tabSelectedListener: " + index);
		if (isIncognitoMode()) {
			incognitoSelectedIndex = index;
		} else {
			normalSelectedIndex = index;
		}
		commitSelection();
	}

	@Override
	public void onStateChanged(TabState state, TabState toState) {
		Logger.info("ZTabActivity", "tabStateListener: ");
		switch (TabModeIndexMap.foldStateIndex[toState.ordinal()]) {
		case 1:
			showCloseAllArrow();
			break;
		case 2:
			if (state == TabState.Folded) {
				closeAllWindowArrow.requestHide();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAllTabsRemoved() {
		Logger.info("ZTabActivity", "allTabsClosedAtOnce: ");
		state = SwitcherState.Unfolding;
		startValueAnimator(duration, 0.0f, 1.0f);
		if (!isIncognitoMode()) {
			normalTabs.clear();
		} else {
			incognitoTabs.clear();
			incognitoTipView.setAlpha(1.0f);
		}
		updateTabCount();
		uiController.closeAllTabs(isIncognitoMode());
		if (!isIncognitoMode() && normalTabs.isEmpty()) {
			startCreateTabAnimation();
		}
		removeCloseAllTips();
	}

	@Override
	public String getTitle(int index, boolean isIncognito) {
		String title;
		if (isIncognito)
			title = incognitoTabs.get(index).getTitle();
		else {
			title = normalTabs.get(index).getTitle();
		}
		return title;
	}

	@Override
	public int getCount(boolean isIncognito) {
		int count;
		if (isIncognito)
			count = incognitoTabs.size();
		else {
			count = normalTabs.size();
		}
		return count;
	}

	@Override
	public Bitmap getThumbnail(int index, boolean isIncognito) {
		Bitmap bitmap = null;
		if (isIncognito) {
			if ((index >= 0) && (index < incognitoTabs.size())) {
				bitmap = (incognitoTabs.get(index))
						.getThumbnail();
			}

		} else if ((index >= 0) && (index < normalTabs.size())) {
			bitmap = normalTabs.get(index).getThumbnail();
		}
		return bitmap;
	}

	@Override
	public int getCurrentIndex(boolean isIncognito) {
		return isIncognito ? incognitoSelectedIndex : normalSelectedIndex;
	}

	@Override
	public Bitmap getCloseBitmap() {
		return TabCloseResources.getInstance().getCloseBitmap();
	}

	@Override
	public Drawable getCardBackground() {
		return TabCloseResources.getInstance().getShadowDrawable();
	}

	@Override
	public void onAnimationStart(Animator animator) {
		if (state == SwitcherState.SwitchModeIn)
			Logger.info("ZTabActivity", "onAnimationStart: ");
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		switch (TabModeIndexMap.animStateIndex[state.ordinal()]) {
		case 1:
			tabSwitchView.setY(sectorMultiwindow.getHeight() * 0.75F
					+ tabGallery.getThumbHeight() * 0.25F
					- tabSwitchView.getHeight() * 0.5F);
			tabSwitchView.setAlpha(1.0f);
			createNewTabIcon.setRotation(90.0f);
			state = SwitcherState.None;
			break;
		case 2:
		case 3:
			release();
			state = SwitcherState.None;
			setVisibility(GONE);
			break;
		case 4:
			state = SwitcherState.None;
			if (!isIncognitoMode() && normalTabs.isEmpty()) {
				startCreateTabAnimation();
			}
			break;
		case 5:
			state = SwitcherState.ModeSwitching;
			incognitoSwitchView.animateToMode(isIncognitoMode());
			incognitoSwitchView.setAnimationListener(this, this);
			break;
		case 6:
			state = SwitcherState.SwitchModeOut;
			startValueAnimator(300L, 1.0f, 0.0f);
			break;
		case 7:
			release();
			break;
		default:
			state = SwitcherState.None;
			break;
		}
	}

	/**
	 * Listeners are removed before cancel, so a replaced animator never reaches onAnimationCancel
	 * or onAnimationEnd, which would reset the state to None. The field keeps the old animator.
	 */
	void cancelAnimator() {
		if (animator != null) {
			animator.removeAllListeners();
			animator.removeAllUpdateListeners();
			if (animator.isRunning()) {
				animator.cancel();
			}
		}
	}

	/**
	 * The interpolator depends on the state at start: cases 1 to 3 get accelerate-decelerate,
	 * others keep the ValueAnimator default, so set the state first.
	 */
	void startValueAnimator(long duration, float startValue, float endValue) {
		cancelAnimator();
		animator = ValueAnimator.ofFloat(new float[] { startValue, endValue });
		animator.setDuration(duration);
		animator.addListener(this);
		animator.addUpdateListener(this);
		switch (TabModeIndexMap.animStateIndex[state.ordinal()]) {
		case 1:
		case 2:
		case 3:
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			break;
		default:
			break;
		}
		animator.start();
	}

	@Override
	public void onAnimationCancel(Animator animator) {
		state = SwitcherState.None;
		createTabAnimatorView.setProgress(0.5f);
	}

	@Override
	public void onAnimationRepeat(Animator animator) {

	}

	/**
	 * update动画 管理器
	 * @param animator
	 */
	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		// Progress runs between the start and end values given to startValueAnimator. In cases 1
		// and 3 the switch view slides from one height above (progress 0, y = -height) down to 0
		// while the gallery's clip top grows by the same amount, and the bar moves from the area's
		// bottom to its resting top.
		Float progress = (Float) animator.getAnimatedValue();
		switch (TabModeIndexMap.animStateIndex[state.ordinal()]) {
		case 1:
		case 3:
			incognitoSwitchView.setAlpha(progress);
			incognitoSwitchView.setY(incognitoSwitchView.getHeight()
					* (progress - 1.0f));
			tabGallery.setClipTop((int) (incognitoSwitchView.getHeight() * progress));
			tabSwitchView.setY(sectorMultiwindow.getHeight() * (1.0f - progress)
							+ (sectorMultiwindow.getHeight() * 0.75F
							+ tabGallery.getThumbHeight() * 0.25F
							- tabSwitchView.getHeight() * 0.5F)
							* progress);
			tabSwitchView.setAlpha(progress);
			// The plus icon turns from 0 to 90 degrees with progress.
			createNewTabIcon.setRotation(progress * 90.0f);
			if (!isIncognitoMode()) {
				// Gray level runs from 125 at progress 0 to 255 at 1; at 0.5 it is 190, so the
				// normal background darkens as the chrome hides.
				int bkColor = (int) (progress * 130.0F + 125.0F);
				tabGallery.getBackground().setColorFilter(
						Color.rgb(bkColor, bkColor, bkColor),
						PorterDuff.Mode.MULTIPLY);
			}
			break;
		case 2:
			// The zoom view stays invisible until the first frame, so nothing shows before the
			// zoom starts.
			if (createTabAnimatorView.getVisibility() == View.INVISIBLE) {
				createTabAnimatorView.setVisibility(View.VISIBLE);
			}
			createTabAnimatorView.setProgress(progress);
			break;
		case 4:
			// Cases 4 and 6 follow the switch view's own fraction, not this animator's progress.
			updateModeSwitchFade();
			break;
		case 5:
			createTabAnimatorView.setProgress(progress);
			break;
		case 6:
			updateZoomTint();
			break;
		case 7:
			// The bitmap fades in as the rectangle grows: progress 0.5 gives alpha 127.
			createTabAnimatorView.setBitmapAlpha((int) (progress * 255.0F));
			createTabAnimatorView.setProgress(progress);
			break;
		case 8:
		// Only the switch view and the gallery's clip move here; the bar is left in place.
		case 9:
			incognitoSwitchView.setAlpha(progress);
			incognitoSwitchView.setY(incognitoSwitchView.getHeight() * (progress - 1.0f));
			tabGallery.setClipTop((int) (progress * incognitoSwitchView.getHeight()));
			break;
		default:
			break;
		}
	}

	/**
	 * The label's alpha is |0.5 - p| / 0.5: 1 at both ends, 0 midway (p = 0.25 gives 0.5), so its
	 * text is swapped at 0.5 while invisible. Into incognito, the empty tip fades in over the last
	 * 30 percent (p = 0.85 gives 0.5) and the background alpha falls from 255 to 0; into normal it
	 * rises from 0 to 255.
	 */
	void updateModeSwitchFade() {
		if (incognitoSwitchView.isAnimating()) {
			float progress = incognitoSwitchView.getAnimationFraction();
			String titles[] = new String[] {
					incognitoSwitchView.getResources().getString(
							R.string.create_new_tab),
					incognitoSwitchView.getResources().getString(
							R.string.create_new_incognito_tab) };
			createNewTabText.setAlpha(Math.abs(0.5F - progress) / 0.5F);
			if (isIncognitoMode()) {
				if (getCount(isIncognitoMode()) <= 0) {
					if (progress > 0.7F) {
						incognitoTipView.setAlpha((progress - 0.7F) / 0.3F);
					} else {
						incognitoTipView.setAlpha(0.0f);
					}
				}
				createNewTabText.setText(titles[progress >= 0.5 ? 1 : 0]);
				tabGallery.getBackground().setColorFilter(
						Color.argb(255 - (int) (255.0F * progress), 255, 255,
								255), PorterDuff.Mode.MULTIPLY);
			} else {
				// In normal mode this counts incognito tabs, the only case where the tip can be
				// showing; it fades as (1 - p) cubed, so p = 0.5 leaves 0.125.
				if (getCount(!isIncognitoMode()) <= 0) {
					double ratio = 1.0F - progress;
					incognitoTipView.setAlpha((float) Math.pow(ratio, 3.0D));
				}
				createNewTabText
						.setText(titles[progress <= 0.5 ? 1 : 0]);
				tabGallery.getBackground().setColorFilter(
						Color.argb((int) (255.0F * progress), 255, 255, 255),
						PorterDuff.Mode.MULTIPLY);
			}
		}
	}

	/**
	 * Same alpha ramps as the gallery background in updateModeSwitchFade, applied to the zoom view
	 * so it matches the mode being entered.
	 */
	void updateZoomTint() {
		if (incognitoSwitchView.isAnimating()) {
			float progress = incognitoSwitchView.getAnimationFraction();
			if (isIncognitoMode()) {
				createTabAnimatorView.getBackground().setColorFilter(
						Color.argb(255 - (int) (progress * 255.0F), 255, 255,
								255), PorterDuff.Mode.MULTIPLY);
			} else {
				createTabAnimatorView.getBackground().setColorFilter(
						Color.argb((int) (progress * 255.0F), 255, 255, 255),
						PorterDuff.Mode.MULTIPLY);
			}
		}
	}

	private void hideIncognitoPopTips() {
		if (incognitoPopTips.getVisibility() == View.VISIBLE) {
			incognitoPopTips.setVisibility(GONE);
		}
	}

	private void hideNormalPopTips() {
		if (normalPopTips.getVisibility() == View.VISIBLE) {
			normalPopTips.setVisibility(GONE);
		}
	}

	/**
	 * The tip's animation is cancelled before removal and the field cleared, so later calls do
	 * nothing.
	 */
	private void removeCloseAllTips() {
		if (closeAllWindowTips != null) {
			closeAllWindowTips.cancelAnimation();
			multiWindowTips.removeView(closeAllWindowTips);
			closeAllWindowTips = null;
		}
	}

	/**
	 * 回收资源
	 */
	public void release() {
		// The animator is cancelled and the gallery listener detached before fields are nulled, so
		// no callback arrives afterwards. Only a new show() makes the switcher usable again; it
		// also makes TabCloseResources show close buttons again.
		Logger.info("ZTabActivity", "removeAll: ");
		cancelAnimator();
		tabGallery.setListener(null);
		tabGallery.stopAnimation();
		tabGallery = null;
		tabSwitchView = null;
		rootView.removeAllViews();
		rootView = null;
		TabCloseResources.getInstance().setShowCloseButton(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 底部view点击
		case R.id.tab_switch_view:
			if (state == SwitcherState.None) {
				startCreateTabAnimation();
				removeCloseAllTips();
				removeCloseAllArrow();
			}
			break;
		// 无痕模式切换按钮点击
		case R.id.incognito_switch_view:
			if (tabGallery.switchSide(!isIncognitoMode())) {
				state = SwitcherState.Sliding;
				setIncognitoMode(!isIncognitoMode());
				incognitoSwitchView.animateToMode(isIncognitoMode());
				incognitoSwitchView.setAnimationListener(this, this);
				hideIncognitoPopTips();
				hideNormalPopTips();
				removeCloseAllTips();
			}
			break;
		default:
			break;
		}
	}

	public void setTabManager(TabManager tabManager, boolean incognitoMode) {
		// New ArrayLists are built, so local removals do not change the manager's lists. The
		// manager's current index goes to the active side only; the other side keeps its earlier
		// value, 0 at first.
		this.tabManager = tabManager;
		KTabSwitcher.incognitoMode = incognitoMode;
		normalTabs = new ArrayList<Tab>();
		incognitoTabs = new ArrayList<Tab>();
		normalTabs.addAll(tabManager.getNormalTabs());
		incognitoTabs.addAll(tabManager.getIncognitoTabs());
		if (incognitoMode) {
			incognitoSelectedIndex = tabManager.getCurrentIndex();
		} else {
			normalSelectedIndex = tabManager.getCurrentIndex();
		}
	}

}
