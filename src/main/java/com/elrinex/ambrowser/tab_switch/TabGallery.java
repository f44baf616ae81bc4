/*
 * Draws and animates a horizontal row of tab thumbnail cards as an Android view, for two tab lists
 * chosen by the flipped flag. Touches pass through a GestureDetector whose callbacks turn scrolls,
 * flings, taps and long presses into a TabAnimationState action. That action decides how each
 * frame of the single ValueAnimator moves the TabCardTransform bounds in onAnimationUpdate.
 * onAnimationEnd then commits the result, changes the TabState and reports it to
 * TabGalleryListener. onDraw translates the canvas to (centerX, centerY), so every card rectangle
 * is relative to that point. buildTabs reads the thumb size and the view size, so setThumbSize and
 * layout should come before setAdapter.
 */
package com.elrinex.ambrowser.tab_switch;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.elrinex.ambrowser.utils.Logger;
import com.galdanix.browser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TabGallery extends View implements Animator.AnimatorListener, AnimatorUpdateListener, OnGestureListener, OnTouchListener {

    /**
     * Card height in pixels. With thumbWidth it stays 0 until setThumbSize runs, and buildTabs
     * then builds an empty base rectangle.
     */
    private int thumbHeight = 0;
    /**
     * Per-tab marker filled by computeKeptIndices: entry i equals i when tab i takes part in the
     * fold or side-switch animation, and -1 otherwise. spreadTabs and the switching frames skip
     * tabs marked -1, so it must be computed before those animations start.
     */
    private int[] keptIndices = null;
    /**
     * Neighbour range that foldTabs passes to computeKeptIndices; with 2 the fold keeps up to two
     * tabs on each side of the center.
     */
    private int visibleNeighborCount = 2;
    /**
     * Spacing between stacked cards in the folded layout, read from a dimension resource. Fold and
     * unfold animate the per-tab step between a full step and this value.
     */
    private float foldedPadding = 0f;
    /**
     * Extra inset added to the top of the clip used by drawTabs and drawTitles; set through
     * setClipTop.
     */
    private float clipTop = FLOAT_ITEM_VALUE;
    /**
     * Space above the origin kept for the indicator bar and its padding. It is the bottom of the
     * card clip, and the Entering and Exiting frames scale it by the animation value.
     */
    private float indicatorHeight = 0;
    private TabGalleryAdapter adapter;
    /**
     * Padding of the adapter's card background drawable, filled in buildTabs and used to grow the
     * background and layer bounds around each card.
     */
    private Rect backgroundPadding = new Rect();
    private Paint bitmapPaint = new Paint();

    private Paint indicatorPaint = new Paint();
    /**
     * Set to the thumb height. fadeAlpha reaches 0 at this lift, and shiftToCenterY removes a card
     * lifted by more than half of it.
     */
    private float maxOffsetY;
    /**
     * Origin of the canvas in onDraw. centerY is (view height + thumb height) / 2, so a card
     * spanning -thumbHeight to 0 sits centred vertically in the view.
     */
    private float centerX = 0;
    private float centerY = 0;
    /**
     * Rectangle given to startEntering. The center card grows from its size, and centerY starts at
     * its bottom.
     */
    private RectF initialRect = new RectF();
    /**
     * Title bitmaps keyed by the full title string and filled by drawTitle; getTitleOffsetY reads
     * the height of an entry from here.
     */
    private Map titleBitmapCache = new HashMap();
    private TabAnimationState action = TabAnimationState.None;
    /**
     * Gesture bit flags. flags is cleared in onDown and on ACTION_UP, so FLAG_LONG_PRESS lasts
     * only through the current gesture.
     */
    private int FLAG_NONE = 0x0;
    private int FLAG_LONG_PRESS = 0x01;
    private int FLAG_TAP = 0x02;
    private int flags = FLAG_NONE;
    private TabState state = TabState.Init;
    /**
     * Index in currentTabs of the focused tab, the one resting at baseRect; -1 until buildTabs
     * reads it from the adapter.
     */
    private int centerIndex = -1;
    /**
     * Tab being dragged or flung vertically, or the target of rotateToTab; -1 when there is none.
     * Vertical gestures lock onto the first tab they touch through this value.
     */
    private int pendingIndex = -1;
    /**
     * Tab hit by the last tap that started a click delete; removeTouchedTab and the ClickDeleting
     * frames use it.
     */
    private int touchedIndex = -1;
    private GestureDetector gestureDetector = null;
    /**
     * Rest position of the center card, copied once from centerTabRect in buildTabs. Spread,
     * switch, snap and vertical limits are measured from it.
     */
    private final RectF baseRect = new RectF();
    /**
     * Current bounds of the center card. shiftTabsWithAlpha and the commit methods keep it in
     * step, and buildTabs and the relayout in onAnimationEnd place the other cards relative to it.
     */
    private RectF centerTabRect = new RectF();
    /**
     * Extra horizontal spread added by buildTabs and removed again by the Entering frames.
     * setThumbSize replaces the initial value with a pixel distance.
     */
    private float spacingFactor = 0.5f;
    /**
     * Horizontal gap between neighbouring cards; it can be negative, so cards overlap.
     * baseRect.width() + tabGap is the step between tab positions used by layout, snapping and
     * deletes. setThumbSize replaces the initial value.
     */
    private float tabGap = -0.2f;
    private float offsetY = 0;
    /**
     * Depth value passed to setOffsetY on each card that is built or repositioned. setThumbSize
     * computes it from the thumb size and the orientation.
     */
    private float perspectiveDepth = 0;
    /**
     * Selects the shown list: false for primaryTabs, true for secondaryTabs. switchSide updates it
     * before the outgoing animation starts.
     */
    private boolean flipped = false;
    private ArrayList primaryTabs = new ArrayList();
    private ArrayList secondaryTabs = new ArrayList();

    /**
     * The list being shown and touched. It refers to primaryTabs or secondaryTabs itself, so
     * clearing or removing from it changes that list.
     */
    private ArrayList currentTabs = primaryTabs;
    private ValueAnimator animator = null;
    /**
     * Animator value seen at the previous frame. Most frame handlers move cards by the current
     * value minus this, so over a run the moves add up to end minus start. startAnimation resets
     * it to the start value.
     */
    private float lastAnimatedValue = 0;
    private int thumbWidth = 0;
    private final static float FLAT_ALPHA_FULL_VALUE = 1.0f;
    private final static float FLOAT_ITEM_VALUE = 0.0f;
    /**
     * isNearHorizontal treats a motion as horizontal when |x| is at least 1.732 times |y|; for
     * example, x 20 and y 10 give 2, which counts.
     */
    private final static double FLAT_X_VELOCITY_ANGLE = 1.732;

    /**
     * Minimum upward fling speed, in pixels per second, that removes all tabs in the folded state.
     * Taps and returns in the folded state also pass it to flingY.
     */
    private static float foldThreshold = 200;

    /**
     * Animation lengths in milliseconds. foldDuration is for fold and unfold, and shiftDuration is
     * for snaps, vertical flings and returns. Closing the gap after a removal takes shiftDuration
     * plus extraDuration.
     */
    private static long foldDuration = 500;
    private static long shiftDuration = 200;
    private static long extraDuration = 100;

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public TabGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view listens to its own touches and feeds them to a detector that calls back into
        // this class, so onTouch decides which events reach the gesture callbacks.
        gestureDetector = new GestureDetector(context, this);
        foldedPadding = context.getResources().getDimension(R.dimen.tabgallery_folded_items_padding);
        setOnTouchListener(this);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setColor(Color.WHITE);
        indicatorPaint.setColor(Color.WHITE);
        // Starts at the full indicator space; each Entering frame sets it to this value times the
        // animation value.
        indicatorHeight = (getResources().getDimension(R.dimen.tabgallery_indictor_paddingY) + getResources().getDimension(R.dimen.tabgallery_indictor_height));
    }

    private final boolean hasFlag(int flag) {
        return (this.flags & flag) == flag;
    }

    public final TabState getState() {
        return state;
    }

    /**
     * Tells the listener about an upcoming state without changing state. foldTabs and unfoldTabs
     * call it before their animation, and setState makes the real change when that animation ends.
     */
    private final void setPreState(TabState value) {
        if (listener != null) {
            listener.onPreStateChanged(state, value);
        }
    }

    /**
     * The listener is told before the field changes, so getState() inside onStateChanged still
     * returns the old state. switchSide, startSwitchIn and the end of SwitchingIn assign state
     * directly and skip this notification.
     */
    private final void setState(TabState value) {
        if (listener != null) {
            listener.onStateChanged(state, value);
        }
        state = value;
    }

    public final TabAnimationState getAction() {
        return this.action;
    }

    /**
     * Returns the top of tab 0's title in view coordinates. It returns 0 when that title is empty
     * or drawTitle has not yet cached its bitmap. The adapter must be set, and getTitle must
     * return a non-null string.
     */
    public float getTitleOffsetY() {
        String text = adapter.getTitle(0, flipped);
        if (!text.isEmpty() && !titleBitmapCache.isEmpty()) {
            if (titleBitmapCache.get(text) != null) {
                Logger.info("+++", "getTitleOffsetY: " + text);
                float cardTop = baseRect.top;
                Bitmap titleBitmap = (Bitmap) titleBitmapCache.get(text);
                float padding = 0;
                float height = titleBitmap.getHeight();
                if (isPortrait()) {
                    padding = getResources().getDimension(R.dimen.tabgallery_title_port_vertical_padding);
                } else {
                    padding = getResources().getDimension(R.dimen.tabgallery_title_land_vertical_padding);
                }
                // cardTop is relative to the canvas origin, so adding centerY converts it to view
                // coordinates. For example, top -600, padding 20, title height 30 and centerY 800
                // give 150.
                return cardTop - (padding + height) + centerY;
            } else {
                return FLOAT_ITEM_VALUE;
            }
        } else {
            return FLOAT_ITEM_VALUE;
        }
    }

    /**
     * The side is stored before building, so buildTabs ends on the list for that side.
     */
    public void setAdapter(TabGalleryAdapter adapter, boolean flipped) {
        this.flipped = flipped;
        this.adapter = adapter;
        buildTabs();
    }

    private TabGalleryListener listener;

    public void setListener(TabGalleryListener listener) {
        this.listener = listener;
    }

    public int getTabCount() {
        return currentTabs != null ? currentTabs.size() : 0;
    }

    public boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Rebuilds the card lists of both sides from the adapter, laid out in a row around each side's
     * center tab. It leaves currentTabs and centerIndex on the shown side. Cards start transparent
     * except the center one, so startEntering can fade the others in. getCardBackground and
     * getCloseBitmap must not return null.
     */
    private void buildTabs() {
        int count = adapter.getCount(this.flipped);
        centerX = getWidth() / 2;
        centerY = (getHeight() + thumbHeight) / 2;
        adapter.getCardBackground().getPadding(backgroundPadding);
        // The base rectangle is set only while centerTabRect is empty. Later calls reuse the
        // existing centerTabRect and baseRect instead of rebuilding them from the thumb size.
        if (this.centerTabRect.isEmpty()) {
            this.centerTabRect.set(-thumbWidth / 2F, -thumbHeight, thumbWidth / 2F, FLOAT_ITEM_VALUE);
            this.centerTabRect.offset(FLOAT_ITEM_VALUE, this.offsetY);
            this.baseRect.set(this.centerTabRect);
        }
        Bitmap close = adapter.getCloseBitmap();
        // The shown side comes last, so centerIndex and currentTabs point at it when the loop
        // ends.
        boolean[] sides = new boolean[]{!this.flipped, this.flipped};
        Rect boundsRect = new Rect(0, 0, getWidth(), getHeight());
        for (boolean flipped : sides) {
            centerIndex = adapter.getCurrentIndex(flipped);
            currentTabs = flipped ? secondaryTabs : primaryTabs;
            count = adapter.getCount(flipped);
            currentTabs.clear();
            if (count <= 0) {
                continue;
            }
            Rect srcRect = new Rect(0, 0, close.getWidth(), close.getHeight());
            TabCardTransform card = null;
            RectF rect = null;
            for (int i = 0; i < count; i++) {
                card = new TabCardTransform(boundsRect, srcRect, centerX, centerY);
                rect = new RectF(centerTabRect);
                // Cards are spaced one step plus spacingFactor apart, and the Entering frames then
                // pull each one in by spacingFactor per position from the center. Example: with
                // step 330 and spacingFactor 660, the tab two right of center starts 1980 to the
                // right and ends at 660.
                rect.offset((i - centerIndex) * (baseRect.width() + tabGap + spacingFactor), FLOAT_ITEM_VALUE);
                card.setOffsetY(perspectiveDepth);
                card.setBounds(rect);
                // Only the center card is opaque here; Entering fades the others in from 0.
                card.setAlpha(0);
                currentTabs.add(card);
            }
            // A center index from the adapter outside the list throws here. The exception is
            // caught and printed, and every card of that side stays transparent.
            try {
                TabCardTransform t = (TabCardTransform) currentTabs.get(centerIndex);
                t.setAlpha(255);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lays the shown list out at whole steps from baseRect around centerIndex, without the
     * spacingFactor spread. It runs when a side switch finishes.
     */
    private void repositionTabs() {
        if ((currentTabs != null) && (!currentTabs.isEmpty())) {
            TabCardTransform card = null;
            RectF rect = null;
            for (int i = 0; i < currentTabs.size(); i++) {
                card = (TabCardTransform) currentTabs.get(i);
                rect = new RectF(baseRect);
                rect.offset((i - centerIndex) * (baseRect.width() + tabGap), FLOAT_ITEM_VALUE);
                card.setOffsetY(perspectiveDepth);
                card.setBounds(rect);
            }
        }
    }

    /**
     * Index that becomes center when the center tab is removed, counted before the removal: the
     * next tab, or the previous one when the center is last. With 5 tabs, center 4 gives 3 and
     * center 2 gives 3.
     */
    private int getNextCenterTabBeforeDelete() {
        return centerIndex == currentTabs.size() - 1 ? centerIndex - 1 : centerIndex + 1;
    }

    /**
     * The same choice counted after the removal: centerIndex now names the tab that slid into its
     * place, clamped to the last tab. With 5 tabs, removing center 4 leaves 4 tabs and gives 3,
     * and removing center 2 keeps 2.
     */
    private int getNextCenterTabAfterDelete() {
        return centerIndex >= currentTabs.size() ? currentTabs.size() - 1 : centerIndex;
    }

    public Bitmap getCenterBitmap() {
        return adapter.getThumbnail(centerIndex, flipped);
    }

    /**
     * Sets the card size and derives the layout constants from it; an unchanged size does nothing.
     * Call it before setAdapter so buildTabs sees the size.
     */
    public void setThumbSize(int w, int h) {
        assert ((action == TabAnimationState.None) && (state == TabState.Normal));
        if ((thumbWidth != w) || (this.thumbHeight != h)) {
            thumbWidth = w;
            this.thumbHeight = h;
            maxOffsetY = h;
            tabGap = tabGap * w;
            spacingFactor = spacingFactor * w;
            this.offsetY = 2;
            final float angle = 5.0f;
            final float y1_factor = 0.34f;
            final float y2_factor = 0.5f;
            // Depth at which half the card width spans 5 degrees, less 66% of the height in
            // portrait or 50% in landscape. Example, portrait 400x600: 200 / tan 5° ≈ 2286, minus
            // 396, gives about 1890.
            perspectiveDepth =
                    (float) ((w / 2) / Math.tan(angle * Math.PI / 180) - (1 - (isPortrait() ? y1_factor : y2_factor)) * h);
            final int n_offset = 10;
            // The step between tabs, width + tabGap, becomes the arc of 10 degrees at that depth,
            // and spacingFactor the arc of 20 degrees. With the example above the step is about
            // 330, so tabGap ≈ -70 and spacingFactor ≈ 660.
            tabGap = (float) (perspectiveDepth * n_offset * Math.PI / 180 - w);
            final int p_offset = 20;
            spacingFactor = (float) (perspectiveDepth * p_offset * Math.PI / 180);
        }
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public void stopAnimation() {
        cancelAnimator();
    }

    /**
     * Replaces any running animator with one from start to end. The interpolator is chosen from
     * action, so callers set action first. Folding and Unfolding overshoot slightly, Entering
     * decelerates, and the other actions ease in and out or decelerate.
     */
    void startAnimation(float start, float end, long duration) {
        cancelAnimator();
        animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(this);
        animator.addListener(this);

        switch (this.action) {
            case Entering:
                animator.setInterpolator(new DecelerateInterpolator());
                break;
            case Exiting:
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                break;
            case Folding:
            case Unfolding:
                animator.setInterpolator(new OvershootInterpolator(0.8f));
                break;
            case SwitchingOut:
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                break;
            case SwitchingIn:
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                break;
            default:
                animator.setInterpolator(new DecelerateInterpolator());
                break;

        }
        // Seeding with start makes the first frame's delta count from the start value.
        lastAnimatedValue = start;
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Adds outside listeners to the animator started most recently, so call it right after a start
     * method; with no animator nothing happens. cancelAnimator strips these listeners along with
     * the view's own.
     */
    public void addAnimatorListeners(AnimatorUpdateListener updateListener, android.animation.Animator.AnimatorListener animatorListener) {
        if (animator != null) {
            if (updateListener != null) {
                animator.addUpdateListener(updateListener);
            }
            if (animatorListener != null) {
                animator.addListener(animatorListener);
            }
        }
    }

    /**
     * Current animated value, or 0 when there is no animator or it has no value yet.
     */
    private float getAnimatorValue() {
        return (animator != null) ? (Float) animator.getAnimatedValue() == null ? FLOAT_ITEM_VALUE : (Float) animator
                .getAnimatedValue() : FLOAT_ITEM_VALUE;
    }

    /**
     * Listeners are removed before cancel, so the cancel does not reach onAnimationEnd and commit
     * a half-finished action. The cards stay where the last frame put them. An animator that is
     * not running is left alone.
     */
    private void cancelAnimator() {
        if ((animator != null) && (animator.isRunning())) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    /**
     * Walks from the last card down, so the highest index wins where cards overlap. drawTabs
     * paints in index order, so that is the card on top. Returns -1 when no card is hit.
     */
    private int tabIndexAt(float x, float y) {
        for (int i = currentTabs.size() - 1; i >= 0; --i) {
            if (((TabCardTransform) currentTabs.get(i)).hitTestTab(x, y))
                return i;
        }
        return -1;
    }

    /**
     * Same top-first search, testing the close icons instead of the card bodies.
     */
    private int closeIndexAt(float x, float y) {
        for (int i = currentTabs.size() - 1; i >= 0; --i) {
            if (((TabCardTransform) currentTabs.get(i)).hitTestClose(x, y))
                return i;
        }
        return -1;
    }

    /**
     * Finds the tab nearest baseRect's center by dividing the row's span into equal slots. A
     * center past either end clamps to the first or last tab, and an empty list gives -1.
     */
    private int getCenterNearestTab() {
        if (currentTabs.isEmpty()) {
            return -1;
        } else {
            final float baseCenterX = baseRect.centerX();
            RectF firstBounds = ((TabCardTransform) currentTabs.get(0)).getBounds();
            if (baseCenterX <= firstBounds.left) {
                return 0;
            } else {
                RectF lastBounds = ((TabCardTransform) currentTabs.get(currentTabs.size() - 1)).getBounds();
                if (baseCenterX >= lastBounds.right) {
                    return currentTabs.size() - 1;
                } else {
                    // Example: 4 tabs spanning -500 to 700 give slots of 300. A base center at 0
                    // lies 500 in, and 500 / 300 truncates to tab 1.
                    float distance = (lastBounds.right - firstBounds.left) / currentTabs.size();
                    return (int) ((baseCenterX - firstBounds.left) / distance);
                }
            }
        }
    }

    /**
     * Consumes every touch. Only events at or above centerY reach the gesture detector, but while
     * tabs exist a finger lift anywhere ends a drag. A horizontal scroll snaps to the nearest tab,
     * and a vertical one returns or removes the dragged card.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!currentTabs.isEmpty()) {
            if (event.getY() <= centerY) {
                gestureDetector.onTouchEvent(event);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (state != TabState.Normal) {
                    if (state == TabState.Folded) {
                        switch (this.action) {
                            case ScrollingY:
                                this.shiftToCenterY();
                                break;
                        }
                    }
                }
                switch (this.action) {
                    case ScrollingX:
                        this.snapToNearestTab();
                        break;
                    case ScrollingY:
                        this.shiftToCenterY();
                        break;
                }
                this.flags = this.FLAG_NONE;
            }
        }
        return true;
    }

    /**
     * In the normal state, a touch during a snap or horizontal fling stops it and turns it into a
     * horizontal scroll from where the cards are. cancelAnimator keeps the stopped animation from
     * committing.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        this.flags = this.FLAG_NONE;
        if (state == TabState.Normal) {
            switch (this.action) {
                case Rotating:
                case FlingX:
                    this.action = TabAnimationState.ScrollingX;
                    cancelAnimator();
                    break;
            }
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * In the folded state a tap unfolds the stack. A tap on a close icon, or one after a long
     * press, flings all tabs away instead. Otherwise, with no action running, a tap on a close
     * icon deletes that tab, and a tap during a horizontal fling snaps to the nearest tab.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (state != TabState.Normal) {
            if (state == TabState.Folded) {
                switch (this.action) {
                    case None:
                        if ((closeIndexAt(e.getX(), e.getY()) == -1) && (!hasFlag(this.FLAG_LONG_PRESS))) {
                            this.unfoldTabs();
                        } else {
                            flingY(foldThreshold);
                        }
                        break;
                }
            }
        }
        switch (this.action) {
            case None:
                int index = closeIndexAt(e.getX(), e.getY());
                if (index == -1) {
                    index = tabIndexAt(e.getX(), e.getY());
                    if (index != -1) {
                        centerIndex = index;
                        centerTabRect.set(((TabCardTransform) currentTabs.get(centerIndex)).getBounds());
                        // The tapped card body becomes the center. When a listener exists it hears
                        // onTabFocused, and the break skips the delete path below.
                        if (listener != null) {
                            listener.onTabFocused(centerIndex);
                            break;
                        }
                    }
                }
                touchedIndex = index;
                startClickDelete();
                break;
            case FlingX:
                centerNearestTab();
                break;
        }
        this.flags |= this.FLAG_TAP;
        return true;
    }

    /**
     * distanceX and distanceY are the previous position minus the current one, so their negatives
     * move cards with the finger. In the folded state a drag moves the whole stack vertically.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (state != TabState.Normal) {
            if (state == TabState.Folded) {
                switch (this.action) {
                    case None:
                    case ScrollingY:
                        this.scrollTabsY(-distanceY);
                        break;
                }
            }
        }
        switch (this.action) {
            case None:
                // && binds tighter than ||. The scroll is horizontal when the motion is near
                // horizontal, when it moves down or not at all, or when no card is under the
                // finger and none is locked. Otherwise an upward drag locks onto the card under
                // the finger and lifts it.
                if (isNearHorizontal(distanceX, distanceY) || (!(distanceY > FLOAT_ITEM_VALUE)) || (tabIndexAt(e2.getX(), e2.getY()) == -1)
                        && (pendingIndex == -1)) {
                    this.scrollTabsX(-distanceX);
                } else {
                    if (pendingIndex == -1) {
                        this.pendingIndex = tabIndexAt(e2.getX(), e2.getY());
                    }
                    this.scrollTabsY(-distanceY);
                }
                break;
            case FlingX:
            case ScrollingX:
                // Once a gesture is horizontal it stays horizontal, and vertical motion is
                // ignored.
                if (distanceX != FLOAT_ITEM_VALUE) {
                    this.scrollTabsX(-distanceX);
                }
                break;
            case ScrollingY:
                // A vertical drag keeps moving its locked card even when the finger leaves it.
                // Before a card is locked, one must be under the finger.
                int lastIndex = tabIndexAt(e2.getX(), e2.getY());
                if ((lastIndex != -1) || (pendingIndex != -1)) {
                    if (pendingIndex == -1) {
                        pendingIndex = lastIndex;
                    }
                    this.scrollTabsY(-distanceY);
                }
                break;
        }
        return true;
    }

    /**
     * A long press on the center card of a list with more than one tab folds the stack. The flag
     * is set on every long press, and onSingleTapUp reads it in the folded state.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        if (state == TabState.Normal) {
            switch (this.action) {
                case None:
                    if ((currentTabs.size() > 1) && (tabIndexAt(e.getX(), e.getY()) == centerIndex)) {
                        this.foldTabs();
                    }
                    break;
            }
        }
        flags |= FLAG_LONG_PRESS;
    }

    /**
     * Velocities are in pixels per second, and a negative velocityY means upward. In the folded
     * state a fast upward fling removes every tab.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (state == TabState.Normal) {
            switch (this.action) {
                case None:
                    if (isNearHorizontal(velocityX, velocityY) || (!(velocityY < FLOAT_ITEM_VALUE))) {
                        flingX(velocityX);
                    } else {
                        flingX(velocityY);
                    }
                    break;
                case FlingX:
                case ScrollingX:
                    // A near-horizontal, nonzero fling during a scroll continues as flingX.
                    // Otherwise the case falls through to the vertical handling below.
                    if (isNearHorizontal(velocityX, velocityY) && (velocityX != FLOAT_ITEM_VALUE)) {
                        this.flingX(velocityX);
                        break;
                    }
                case ScrollingY:
                    // Only a mostly vertical upward fling removes a card: the locked one, or else
                    // the one under the finger.
                    if ((isNearHorizontal(velocityX, velocityY)) || (!(velocityY < FLOAT_ITEM_VALUE))) {
                        break;
                    }
                    int flingIndex = tabIndexAt(e2.getX(), e2.getY());
                    if ((flingIndex != -1) || (pendingIndex != -1)) {
                        if (pendingIndex == -1) {
                            pendingIndex = flingIndex;
                        }
                        this.flingY(velocityY);
                    }
                    break;
            }
        } else if ((state == TabState.Folded) && (velocityY < -foldThreshold)) {
            this.flingY(velocityY);
        }
        return true;
    }

    @Override
    public void onAnimationStart(android.animation.Animator animation) {
    }

    /**
     * Runs only when an animation completes on its own, since cancelAnimator detaches this
     * listener first. It commits the finished action for the current state and may start a
     * follow-up animation. It then reports the old and new action.
     */
    @Override
    public void onAnimationEnd(android.animation.Animator animation) {
        // set when the tabs must be laid out again around the center tab
        boolean invalidate = false;
        final TabAnimationState oldAction = action;

        if (state == TabState.Normal) {
            switch (action) {
                case Rotating:
                    // A finished snap commits pendingIndex as the center. The relayout below then
                    // places every card at whole steps from it, at full opacity.
                    commitSelection();
                    invalidate = true;
                    break;
                case FlingX:
                    // A horizontal fling ends by snapping to the nearest tab, which starts a
                    // Rotating animation.
                    centerNearestTab();
                    break;
                case FlingY:
                    // A card flung off the top either starts closing the gap or, if it was the
                    // only tab, is removed at once.
                    finishFlingY();
                    break;
                case ShiftAfterFlingY:
                    removePendingTab();
                    break;
                case ShiftingToCenterY:
                    pendingIndex = -1;
                    action = TabAnimationState.None;
                    break;
                case Folding:
                    action = TabAnimationState.None;
                    // Folding ends in the folded state, which setPreState announced when it began.
                    setState(TabState.Folded);
                    break;
                case ClickDeleting:
                    removeTouchedTab();
                    break;
                default:
                    break;
            }
        } else if (state == TabState.Folded) {
            switch (action) {
                case FlingY:
                    // In the folded state a finished upward fling clears the whole list.
                    finishFlingY();
                    break;
                case ShiftingToCenterY:
                    action = TabAnimationState.None;
                    break;
                case Unfolding:
                    this.resetToNormal();
                    invalidate = true;
                    break;
                default:
                    break;
            }
        } else if (state == TabState.Selected) {
            // In the Selected state, a finished snap commits pendingIndex and reports both
            // selection and focus.
            switch (action) {
                case Rotating:
                    setState(TabState.Normal);
                    centerIndex = pendingIndex;
                    pendingIndex = -1;
                    if (listener != null) {
                        listener.onTabSelected(centerIndex);
                        listener.onTabFocused(centerIndex);
                    }
                    break;
                default:
                    break;
            }
        } else if (state == TabState.Init) {
            switch (action) {
                case Entering:
                    // centerY is set to its resting value directly, not left at the last frame's
                    // interpolated value.
                    setState(TabState.Normal);
                    action = TabAnimationState.None;
                    centerY = (getHeight() + thumbHeight) / 2;
                    break;
                case SwitchingOut:
                    // The outgoing side has left, so the incoming side is laid out and animated
                    // in.
                    startSwitchIn();
                    break;
                case SwitchingIn:
                    action = TabAnimationState.None;
                    // Assigned directly, so the listener is not told of this state change.
                    state = TabState.Normal;
                    repositionTabs();
                    break;
                default:
                    action = TabAnimationState.None;
                    break;
            }
        }
        // oldAction is captured before the switch, so a chained animation, such as FlingX leading
        // to Rotating, is reported as that pair.
        if (listener != null) {
            listener.onActionChanged(oldAction, action);
        }
        // Uses the same step as repositionTabs but measures from centerTabRect rather than
        // baseRect.
        if (invalidate) {
            RectF rect = null;
            TabCardTransform card = null;
            for (int i = 0; i < currentTabs.size(); i++) {
                card = (TabCardTransform) currentTabs.get(i);
                rect = new RectF(centerTabRect);
                rect.offset((i - centerIndex) * (baseRect.width() + tabGap), FLOAT_ITEM_VALUE);
                card.setBounds(rect);
                card.setAlpha(255);
                card.setShadowAlpha(255);
            }
        }
        invalidate();
    }

    @Override
    public void onAnimationCancel(android.animation.Animator animation) {
    }

    @Override
    public void onAnimationRepeat(android.animation.Animator animation) {
    }

    /**
     * Moves cards for one frame according to state and action, then stores the value so the next
     * frame's delta starts from it.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (currentTabs.isEmpty()) {
            return;
        }
        // The nested checks fall through: a switch runs for every state excluded by the checks
        // above it, and the last switch (the Normal state's gestures) runs for every state.
        if (state != TabState.Normal) {
            if (state != TabState.Folded) {
                if (state != TabState.Selected) {
                    if (state == TabState.Init) {
                        switch (action) {
                            case Entering:
                            case Exiting:
                                // t runs from 0 to 1 when entering and from 1 to 0 when exiting.
                                // centerY blends from initialRect.bottom to the resting origin:
                                // with height 1000, thumb 600 and bottom 1200, t 0.5 gives 400 +
                                // 600 = 1000.
                                float t = getAnimatorValue();
                                centerY =
                                        (getHeight() + thumbHeight) / 2 * t
                                                + initialRect.bottom * (FLAT_ALPHA_FULL_VALUE - t);
                                indicatorHeight =
                                        (getResources().getDimension(R.dimen.tabgallery_indictor_paddingY) + getResources()
                                                .getDimension(R.dimen.tabgallery_indictor_height)) * t;
                                float n = FLOAT_ITEM_VALUE;
                                RectF rect = null;
                                for (int i = 0; i < currentTabs.size(); i++) {
                                    TabCardTransform card = (TabCardTransform) currentTabs.get(i);
                                    if (centerIndex != i) {
                                        rect = new RectF(card.getBounds());
                                        // n is the negated frame delta. Over a full entering run
                                        // each side card moves spacingFactor toward the center per
                                        // position, undoing the spread from buildTabs while it
                                        // fades in.
                                        n = lastAnimatedValue - t;
                                        rect.offset((i - centerIndex) * spacingFactor * n, FLOAT_ITEM_VALUE);
                                        card.setBounds(rect);
                                        card.setAlpha(((int) (255 * t)));
                                        card.setShadowAlpha((int) (255 * t));
                                    } else {
                                        // The center card blends from a box of initialRect's size
                                        // at t 0, centred on x 0 with its bottom at 0, to
                                        // centerTabRect at t 1. Its card alpha is left as it is,
                                        // and only its shadow fades.
                                        rect = centerTabRect;
                                        card.setBounds(new RectF(rect.left * t - initialRect.width() / 2
                                                * (FLAT_ALPHA_FULL_VALUE - t), rect.top * t - initialRect.height()
                                                * (FLAT_ALPHA_FULL_VALUE - t), rect.right * t + initialRect.width() / 2
                                                * (FLAT_ALPHA_FULL_VALUE - t), rect.bottom * t + FLOAT_ITEM_VALUE
                                                * (FLAT_ALPHA_FULL_VALUE - t)));
                                        card.setShadowAlpha((int) (255 * t));
                                    }
                                }
                                break;
                            case SwitchingIn:
                            case SwitchingOut:
                                n = getAnimatorValue();
                                // the tabs first close up, then slide out sideways
                                float keyFrame = 0;
                                // keyFrame splits the run: below it the row closes up, and above
                                // it the stack slides sideways. A single tab has nothing to close,
                                // so keyFrame 0 skips the first phase.
                                if (currentTabs.size() == 1) {
                                    keyFrame = 0.0f;
                                } else {
                                    keyFrame = 0.6f;
                                }
                                for (int i = 0; i < currentTabs.size(); i++) {
                                    if (this.keptIndices[i] == i) {
                                        TabCardTransform card = (TabCardTransform) currentTabs.get(i);
                                        RectF r = new RectF(this.baseRect);
                                        if (n < keyFrame) {
                                            // The gap blends from a full step at n 0 to
                                            // foldedPadding / 2 at keyFrame. With step 330 and
                                            // foldedPadding 40, n 0.3 gives 165 + 10 = 175.
                                            // Rotation switches off once the gap is 1.5
                                            // foldedPadding or less.
                                            float tabGap =
                                                    ((this.baseRect.width() + this.tabGap) * (keyFrame - n) / keyFrame)
                                                            + ((n / keyFrame) * (this.foldedPadding / 2));
                                            r.offset((i - centerIndex) * tabGap, FLOAT_ITEM_VALUE);
                                            card.setBounds(r);
                                            card.setRotationEnabled(tabGap > 1.5 * this.foldedPadding);
                                            card.setShadowAlpha(255);
                                            card.setAlpha(255);
                                        } else {
                                            // beta runs from 0 to 1 over the second phase. Cards
                                            // keep the folded spacing, slide by beta thumb widths
                                            // and fade. Example: keyFrame 0.6 and n 0.8 give beta
                                            // 0.5, half a thumb width and alpha 127.
                                            float beta = (n - keyFrame) / (FLAT_ALPHA_FULL_VALUE - keyFrame);
                                            r.offset(this.foldedPadding / 2 * (i - centerIndex), FLOAT_ITEM_VALUE);
                                            card.setRotationEnabled(true);
                                            float dis = -beta * thumbWidth * FLAT_ALPHA_FULL_VALUE;
                                            // flipped already names the destination side. The
                                            // slide therefore goes right when the secondary side
                                            // leaves or arrives, and left for the primary side.
                                            if ((action == TabAnimationState.SwitchingOut && !flipped)
                                                    || (action == TabAnimationState.SwitchingIn && flipped)) {
                                                dis = -FLAT_ALPHA_FULL_VALUE * dis;
                                            }
                                            r.offset(dis, FLOAT_ITEM_VALUE);
                                            card.setBounds(r);
                                            card.setShadowAlpha((int) ((FLAT_ALPHA_FULL_VALUE - beta) * 255));
                                            card.setAlpha((int) ((FLAT_ALPHA_FULL_VALUE - beta) * 255));
                                        }
                                        if (i == centerIndex) {
                                            centerTabRect.set(r);
                                        }
                                    }
                                }
                                break;
                        }
                    }
                    switch (action) {
                        case Rotating:
                            shiftTabs(0, currentTabs.size() - 1, getAnimatorValue() - lastAnimatedValue,
                                    FLOAT_ITEM_VALUE);
                            break;
                        default:
                            break;
                    }
                }
                switch (action) {
                    case FlingY:
                        // In states other than Normal, a vertical fling or return moves every
                        // card, fading all of them by the center card's lift.
                        float animatorValue = getAnimatorValue();
                        animatorValue = animatorValue - lastAnimatedValue;
                        int fadeval = fadeAlpha(baseRect.top - centerTabRect.top);
                        shiftTabsWithAlpha(0, currentTabs.size() - 1, FLOAT_ITEM_VALUE, animatorValue, fadeval);
                        break;
                    case ShiftingToCenterY:
                        // last is the list size here; shiftTabsWithAlpha clamps it to the final
                        // index.
                        shiftTabsWithAlpha(0, currentTabs.size(), FLOAT_ITEM_VALUE, getAnimatorValue() - lastAnimatedValue,
                                fadeAlpha(baseRect.top - centerTabRect.top));
                        break;
                    case Unfolding:
                        // Unfolding is positioned by spreadTabs from the absolute animator value.
                        spreadTabs(getAnimatorValue() - lastAnimatedValue);
                        break;
                    default:
                        break;
                }
            }
        }
            switch (action) {
                case Rotating:
                case FlingX:
                    shiftTabs(0, currentTabs.size() - 1, getAnimatorValue() - lastAnimatedValue, FLOAT_ITEM_VALUE);
                    break;
                case FlingY:
                case ShiftingToCenterY:
                    // With a locked card, only that card moves, and its alpha follows its own
                    // lift.
                    if (pendingIndex != -1) {
                        shiftTabsWithAlpha(pendingIndex, pendingIndex, FLOAT_ITEM_VALUE,
                                getAnimatorValue() - lastAnimatedValue, fadeAlpha(baseRect.top
                                        - ((TabCardTransform) currentTabs.get(pendingIndex)).getBounds().top));
                    }
                    break;
                case ShiftAfterFlingY:
                case ClickDeleting:
                    // close the gap left by the removed tab
                    int removedIndex = touchedIndex;
                    if (action == TabAnimationState.ShiftAfterFlingY) {
                        removedIndex = pendingIndex;
                    }
                    // The center card stays put unless it is the removed one; tabs on the far side
                    // of a removed tab slide one step toward it. When the center itself goes, the
                    // side holding its successor slides in: with 5 tabs and center 2 removed, tabs
                    // 3 and 4 move left.
                    int sign = 1;
                    int start = 0, last = 0;
                    float n = FLOAT_ITEM_VALUE;
                    if (removedIndex == centerIndex) {
                        int nextCenter = getNextCenterTabBeforeDelete();
                        if (nextCenter > centerIndex) {
                            start = nextCenter;
                            last = currentTabs.size() - 1;
                            sign = -1;
                        } else {
                            start = 0;
                            last = nextCenter;
                            sign = 1;
                        }
                    } else if (removedIndex > centerIndex) {
                        start = removedIndex + 1;
                        last = currentTabs.size() - 1;
                        sign = -1;
                    } else {
                        start = 0;
                        last = removedIndex - 1;
                        sign = 1;
                    }
                    // The animator runs from 0 to one step, so the moved tabs travel one step in
                    // total, leftward when sign is -1.
                    n = sign * (getAnimatorValue() - lastAnimatedValue);
                    shiftTabs(start, last, n, FLOAT_ITEM_VALUE);
                    if (action == TabAnimationState.ClickDeleting) {
                        // The tapped card fades by 1 - sqrt of the elapsed fraction, quickly at
                        // first. A fraction of 0.25 gives round(255 × 0.5) = 128.
                        int alpha =
                                (int) Math.round(255 * (1 - Math.sqrt(animator.getAnimatedFraction()))
                                        * FLAT_ALPHA_FULL_VALUE);
                        shiftTabsWithAlpha(removedIndex, removedIndex, FLOAT_ITEM_VALUE, FLOAT_ITEM_VALUE, alpha);
                    }
                    break;
                case Folding:
                    // Folding is positioned by the absolute animator value through spreadTabs, not
                    // by the delta.
                    spreadTabs(getAnimatorValue() - lastAnimatedValue);
                    break;
            }
        lastAnimatedValue = getAnimatorValue();
        invalidate();
    }

    /**
     * Draws the indicator just above the origin: a full-width track at a fifth of the given alpha.
     * Except while switching sides, it adds a segment as wide as the view divided by the tab
     * count, positioned by the row's scroll.
     */
    void drawIndicatorAlpha(Canvas canvas, float alpha) {
        float indicatorHeight = getResources().getDimension(R.dimen.tabgallery_indictor_height);
        indicatorPaint.setColor(Color.argb((int) (alpha * 51.0), 255, 255, 255));
        canvas.drawRect(-getWidth() / 2, -indicatorHeight, getWidth() / 2, FLOAT_ITEM_VALUE, indicatorPaint);
        if ((action != TabAnimationState.SwitchingIn) && (action != TabAnimationState.SwitchingOut)) {
            indicatorPaint.setColor(Color.argb((int) (alpha * 255), 255, 255, 255));
            float centerwidth = FLOAT_ITEM_VALUE;
            float centerleft = FLOAT_ITEM_VALUE;
            if (currentTabs.size() > 1) {
                centerwidth = (float) getWidth() / currentTabs.size();
                // The first card's offset from the origin is converted from steps to segments.
                // With width 1000, 4 tabs, step 330 and first center at -660, 660 × 250 / 330 -
                // 500 = 0, so the third segment is lit.
                centerleft =
                        -((TabCardTransform) currentTabs.get(0)).getBounds().centerX()
                                * centerwidth
                                / (((((TabCardTransform) currentTabs.get(currentTabs.size() - 1)).getBounds().left - ((TabCardTransform) currentTabs
                                        .get(0)).getBounds().left) / (currentTabs.size() - 1))) - getWidth() / 2;
            } else {
                centerwidth = getWidth();
                centerleft = -getWidth() / 2;
            }
            canvas.drawRect(centerleft, -indicatorHeight, centerleft + centerwidth, FLOAT_ITEM_VALUE, indicatorPaint);
        }
    }

    void drawIndicator(Canvas canvas) {
        drawIndicatorAlpha(canvas, FLAT_ALPHA_FULL_VALUE);
    }

    /**
     * Paints one card in its own coordinates, where the thumbnail covers 0..thumbWidth by
     * 0..thumbHeight. It draws the background drawable around it, then the thumbnail or a white
     * box when that is null, then the close icon at the top right.
     */
    private boolean drawTabCard(Canvas canvas, Bitmap thumb, boolean isCurrentTab) {
        Bitmap close = adapter.getCloseBitmap();
        if (isCurrentTab) {
            adapter.getCardBackground().setBounds(-backgroundPadding.left, -backgroundPadding.top,
                    thumbWidth + backgroundPadding.right, thumbHeight + backgroundPadding.bottom);
            adapter.getCardBackground().draw(canvas);
        }
        if (thumb == null) {
            canvas.drawRect(FLOAT_ITEM_VALUE, FLOAT_ITEM_VALUE, thumbWidth, thumbHeight, bitmapPaint);
        } else {
            // A bitmap 4 pixels larger than the card in both directions is drawn unscaled, 2
            // pixels up and left, so its border overhangs evenly.
            if (((thumbHeight + 2 + 2) == thumb.getHeight()) && ((thumbWidth + 2 + 2) == thumb.getWidth())) {
                canvas.drawBitmap(thumb, -2, -2, bitmapPaint);
            } else {
                // fit the thumbnail into the card keeping its aspect ratio
                Rect srcRect = new Rect(0, 0, thumb.getWidth(), thumb.getHeight());
                RectF distRect = new RectF(FLOAT_ITEM_VALUE, FLOAT_ITEM_VALUE, thumbWidth, thumbHeight);
                float srcAspect = (float) (srcRect.height()) / srcRect.width();
                float width = FLOAT_ITEM_VALUE;
                float height = FLOAT_ITEM_VALUE;
                // Other sizes are fitted whole inside the card and centred. Example: for a 400x600
                // card and an 800x600 bitmap, the bitmap's ratio 0.75 is not above the card's 1.5.
                // It therefore fills the width at 400x300, starting 150 down.
                if ((distRect.height() / distRect.width()) < srcAspect) {
                    height = distRect.height();
                    width = height / srcAspect;
                    distRect.set(distRect.left + (distRect.width() - width) / 2,
                            distRect.top,
                            distRect.left + (distRect.width() - width) / 2 + width,
                            distRect.top + height);
                } else {
                    width = distRect.width();
                    height = width * srcAspect;
                    distRect.set(distRect.left,
                            distRect.top + (distRect.height() - height) / 2,
                            distRect.left + width,
                            distRect.top + (distRect.height() - height) / 2 + height);
                }
                canvas.drawRect(FLOAT_ITEM_VALUE, FLOAT_ITEM_VALUE, thumbWidth, thumbHeight, bitmapPaint);
                canvas.drawBitmap(thumb, srcRect, distRect, bitmapPaint);
            }
        }
        // The close icon's right edge sits 2 pixels past the card's right edge, and its top 2
        // pixels above the card.
        canvas.drawBitmap(close, thumbWidth + 2 + 2 - close.getWidth() - 2, -2, bitmapPaint);
        return true;
    }

    /**
     * Paints a card into a given rectangle. drawTabs uses it for the center card while entering or
     * exiting, as that card's size changes.
     */
    private boolean drawTabCardAt(Canvas canvas, Bitmap thumb, RectF distRect, int shadowAlpha) {
        Bitmap close = adapter.getCloseBitmap();
        indicatorPaint.setAlpha(255);
        float width = distRect.width();
        float height = distRect.height();
        adapter.getCardBackground().setBounds((int) (distRect.left - backgroundPadding.left),
                (int) (distRect.top - backgroundPadding.top),
                (int) (distRect.right + backgroundPadding.right),
                (int) (distRect.bottom + backgroundPadding.bottom));
        adapter.getCardBackground().draw(canvas);
        if (null == thumb) {
            canvas.drawRect(FLOAT_ITEM_VALUE, FLOAT_ITEM_VALUE, width, height, indicatorPaint);
        } else {
            // A thumbnail exactly the card size is stretched to the rectangle. Any other size is
            // fitted whole and centred, as in drawTabCard.
            if ((thumbHeight == thumb.getHeight()) && (thumbWidth == thumb.getWidth())) {
                Rect srcAccurate = new Rect(0, 0, thumb.getWidth(), thumb.getHeight());
                canvas.drawBitmap(thumb, srcAccurate, distRect, indicatorPaint);
            } else {
                Rect srcRect = new Rect(0, 0, thumb.getWidth(), thumb.getHeight());
                RectF fitRect = new RectF(distRect);
                float srcAspect = (float) (srcRect.height()) / srcRect.width();
                float fitWidth = FLOAT_ITEM_VALUE;
                float fitHeight = FLOAT_ITEM_VALUE;
                if ((fitRect.height() / fitRect.width()) < srcAspect) {
                    fitHeight = fitRect.height();
                    fitWidth = fitHeight / srcAspect;
                    fitRect.set(fitRect.left + (fitRect.width() - fitWidth) / 2,
                            fitRect.top,
                            fitRect.left + (fitRect.width() - fitWidth) / 2 + fitWidth,
                            fitRect.top + fitHeight);
                } else {
                    fitWidth = fitRect.width();
                    fitHeight = fitWidth * srcAspect;
                    fitRect.set(fitRect.left,
                            fitRect.top + (fitRect.height() - fitHeight) / 2,
                            fitRect.left + fitWidth,
                            fitRect.top + (fitRect.height() - fitHeight)
                                    / 2 + fitHeight);
                }
                canvas.drawRect(FLOAT_ITEM_VALUE, FLOAT_ITEM_VALUE, width, height, indicatorPaint);
                canvas.drawBitmap(thumb, srcRect, fitRect, indicatorPaint);
            }
        }
        // indicatorPaint is shared, so its alpha is reset to 255 at the top of this method. Only
        // the close icon follows shadowAlpha.
        indicatorPaint.setAlpha(shadowAlpha);
        canvas.drawBitmap(close, distRect.right - close.getWidth(), distRect.top, indicatorPaint);
        return true;
    }

    /**
     * Paints the cards in index order inside a clip running from clipTop below the view top down
     * to the indicator. Folded and switching views draw through one layer with the center card's
     * alpha, so the stack fades as a group. Otherwise each translucent card gets its own layer.
     */
    void drawTabs(Canvas canvas) {
        boolean layer = false;
        int sc = -1;
        if ((state == TabState.Folded) || ((state == TabState.Init) && ((action == TabAnimationState.SwitchingIn) || (action == TabAnimationState.SwitchingOut)))) {
            layer = true;
        }
        if (layer) {
            int layerW = getWidth() / 2;
            sc = canvas
                    .saveLayerAlpha(-layerW, ((TabCardTransform) currentTabs.get(centerIndex)).getVisibleRect().top
                            - backgroundPadding.top, layerW, backgroundPadding.bottom
                            + ((TabCardTransform) currentTabs.get(centerIndex)).getVisibleRect().bottom,
                            ((TabCardTransform) currentTabs.get(centerIndex)).getAlpha(), Canvas.CLIP_SAVE_FLAG);
        } else {
            sc = canvas.save(Canvas.CLIP_SAVE_FLAG);
        }
        // In canvas coordinates, -centerY is the view's top edge.
        canvas.clipRect(-getWidth() / 2, -centerY + clipTop, getWidth() / 2, -indicatorHeight);
        for (int i = 0; i < currentTabs.size(); i++) {
            RectF visibleRect = ((TabCardTransform) currentTabs.get(i)).getVisibleRect();
            Matrix m = ((TabCardTransform) currentTabs.get(i)).getTransform();
            if (!visibleRect.isEmpty()) {
                canvas.save(Canvas.MATRIX_SAVE_FLAG);
                canvas.concat(m);
                int tc = -1;
                if ((((TabCardTransform) currentTabs.get(i)).getAlpha() != 255) && (!layer)) {
                    tc =
                            canvas.saveLayerAlpha(-backgroundPadding.left, -backgroundPadding.top,
                                    thumbWidth + backgroundPadding.right, thumbHeight + backgroundPadding.bottom,
                                    ((TabCardTransform) currentTabs.get(i)).getAlpha(), Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
                }
                // The center card is drawn at its animated size while entering or exiting. Every
                // other card is drawn at fixed size by drawTabCard under the card's transform.
                if ((i == centerIndex)
                        && ((action == TabAnimationState.Entering) || (action == TabAnimationState.Exiting))) {
                    Bitmap bitmap = adapter.getThumbnail(i,
                            (action == TabAnimationState.SwitchingOut) ? !flipped : flipped);
                    RectF rect = new RectF();
                    rect.set(0, 0, ((TabCardTransform) currentTabs.get(i)).getBounds().width(),
                            ((TabCardTransform) currentTabs.get(i)).getBounds().height());
                    drawTabCardAt(canvas, bitmap, rect, ((TabCardTransform) currentTabs.get(i)).getShadowAlpha());
                } else {
                    // During SwitchingOut, flipped already names the new side, so the outgoing
                    // cards take their thumbnails from the other side.
                    Bitmap bitmap = adapter.getThumbnail(i,
                            (action == TabAnimationState.SwitchingOut) ? !flipped : flipped);
                    drawTabCard(canvas, bitmap, true);
                }
                if (tc != -1) {
                    canvas.restoreToCount(tc);
                }
                canvas.restore();
            }
        }
        // A 10 pixel shadow band sits just above the indicator. It is drawn after the cards, so it
        // covers their lower edge.
        Drawable shadow = getResources().getDrawable(R.drawable.mitl_tab_bottom_shadow);
        shadow.setBounds(-getWidth() / 2,
                (int) (-indicatorHeight - 10.0f),
                getWidth() / 2,
                (int) (-indicatorHeight));
        shadow.draw(canvas);
        if (sc != -1) {
            canvas.restoreToCount(sc);
        }
    }

    /**
     * Draws a title centred on x, raised one scaled title height above y, at alpha a. A title is
     * rendered once per string. An empty measurement, or an exception or error while building the
     * bitmap, draws nothing and caches nothing, so the next frame tries again.
     */
    void drawTitle(Canvas canvas, String text, float x, float y, int a, float scale) {
        // titles are rendered once into bitmaps keyed by the full title
        if (this.titleBitmapCache.get(text) == null) {
            try {
                float maxWidth = getWidth();
                maxWidth -= getResources().getDimension(R.dimen.tabgallery_title_horizon_magrin_padding) * 2;
                TextPaint textPaint = new TextPaint();
                textPaint.setColor(Color.WHITE);
                textPaint.setAntiAlias(true);
                textPaint.setTextSize(getResources()
                        .getDimension(R.dimen.tabgallery_title_height));
                // Long titles are cut with an ellipsis to the view width less the side margins.
                String shown = TextUtils.ellipsize(text, textPaint, maxWidth, TextUtils.TruncateAt.END).toString();
                Rect bounds = new Rect();
                textPaint.getTextBounds(shown, 0, shown.length(), bounds);
                if (bounds.isEmpty()) {
                    return;
                }
                Bitmap bmp =
                        Bitmap.createBitmap(bounds.width(), bounds.height(), android.graphics.Bitmap.Config.ARGB_4444);
                Canvas c = new Canvas(bmp);
                // Offsetting by the bounds' left and top puts the text's ink at the bitmap's
                // corner, so the bitmap is exactly the size of the text.
                c.drawText(shown, -bounds.left, -bounds.top, textPaint);
                this.titleBitmapCache.put(text, bmp);
            } catch (Exception | Error e) {
                return;
            }
        }
        if (this.titleBitmapCache.get(text) != null) {
            Bitmap bmp = (Bitmap) this.titleBitmapCache.get(text);
            RectF dist = new RectF(FLOAT_ITEM_VALUE, FLOAT_ITEM_VALUE, bmp.getWidth() * scale, bmp.getHeight() * scale);
            dist.offsetTo(x, y);
            dist.offset(-dist.width() / 2, -scale * getResources().getDimension(R.dimen.tabgallery_title_height));
            // Skipped when the scaled bitmap lies wholly outside the view. The view spans -centerX
            // to width - centerX and -centerY to height - centerY.
            if ((dist.left < (getWidth() - centerX)) && (dist.top < (getHeight() - centerY))
                    && (dist.right > -centerX) && (dist.bottom > -centerY)) {
                indicatorPaint.setAlpha(a);
                canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), dist, indicatorPaint);
            }
        }
    }

    /**
     * Draws titles in the same clip as the cards. In the open row every card gets its own title.
     * While folded, folding, unfolding or switching, only the center card gets one, centred at x
     * 0: its own title when switching, the folded-items string otherwise.
     */
    void drawTitles(Canvas canvas) {
        int sc = canvas.save(Canvas.CLIP_SAVE_FLAG);

        canvas.clipRect(-getWidth() / 2, -centerY + clipTop, getWidth() / 2, -indicatorHeight);
        float titlePadding =
                getResources().getDimension(
                        isPortrait() ? R.dimen.tabgallery_title_port_vertical_padding
                                : R.dimen.tabgallery_title_land_vertical_padding);
        for (int i = 0; i < currentTabs.size(); i++) {
            RectF bounds = ((TabCardTransform) currentTabs.get(i)).getBounds();

            if ((state != TabState.Folded) && (action != TabAnimationState.Folding)
                    && (action != TabAnimationState.Unfolding) && (action != TabAnimationState.SwitchingOut)
                    && (action != TabAnimationState.SwitchingIn)) {
                String text =
                        adapter.getTitle(i, (action == TabAnimationState.SwitchingOut) ? !flipped : flipped);
                float scale = getWidth() / bounds.width();
                float x = scale * (((TabCardTransform) currentTabs.get(i)).getBounds().centerX() * scale);
                // The title offset scales with the card: padding 24 puts it 24 above a card at
                // full thumb width and 12 above one at half width.
                float y =
                        ((TabCardTransform) currentTabs.get(i)).getBounds().top
                                - bounds.width() * titlePadding / thumbWidth;
                drawTitle(canvas, text, x, y, ((TabCardTransform) currentTabs.get(i)).getShadowAlpha(),
                        bounds.width() / thumbWidth);
            } else if (i == centerIndex) {
                if ((action == TabAnimationState.SwitchingOut) || (action == TabAnimationState.SwitchingIn)) {
                    String text =
                            adapter.getTitle(i,
                                    (action == TabAnimationState.SwitchingOut) ? !flipped : flipped);
                    float scale = getWidth() / bounds.width();
                    float x =
                            scale * (((TabCardTransform) currentTabs.get(i)).getBounds().centerX() * scale);
                    float y =
                            ((TabCardTransform) currentTabs.get(i)).getBounds().top
                                    - bounds.width() * titlePadding / thumbWidth;
                    if ((action == TabAnimationState.SwitchingOut) || (action == TabAnimationState.SwitchingIn)) {
                        x = FLOAT_ITEM_VALUE;
                    }
                    drawTitle(canvas, text, x, y, ((TabCardTransform) currentTabs.get(i)).getShadowAlpha(),
                            bounds.width() / thumbWidth);
                } else {
                    String text =
                            getResources().getString(R.string.tabgallery_folded_items_title);
                    float scale = getWidth() / bounds.width();
                    float x =
                            ((TabCardTransform) currentTabs.get(i)).getBounds().centerX() * scale * scale;
                    float y =
                            ((TabCardTransform) currentTabs.get(i)).getBounds().top
                                    - bounds.width() * titlePadding / thumbWidth;
                    drawTitle(canvas, text, FLOAT_ITEM_VALUE, y, ((TabCardTransform) currentTabs.get(i)).getShadowAlpha(),
                            bounds.width() / thumbWidth);
                }
            }
        }
        canvas.restoreToCount(sc);
    }

    /**
     * Draws nothing for an empty list. An exception while drawing is caught and printed, which
     * skips the rest of that frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (!currentTabs.isEmpty()) {
                // After this translation, card bounds, clips and the indicator are all relative to
                // (centerX, centerY).
                canvas.translate(centerX, centerY);
                drawTabs(canvas);
                drawTitles(canvas);
                if ((state != TabState.Folded) && (action != TabAnimationState.Folding)
                        && (action != TabAnimationState.Unfolding)) {
                    if (currentTabs.size() > 1)
                        drawIndicator(canvas);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void shiftTabs(int first, int last, float dx, float dy) {
        shiftTabsWithAlpha(first, last, dx, dy, 255);
    }

    /**
     * Moves cards first..last by (dx, dy) and sets both their alphas to a. The range is clamped to
     * the list, and if first ends up above last nothing moves. Moving the center card also updates
     * centerTabRect.
     */
    void shiftTabsWithAlpha(int first, int last, float dx, float dy, int a) {
        RectF r = null;
        TabCardTransform card = null;
        for (int i = Math.max(0, first); i <= Math.min(currentTabs.size() - 1, last); i++) {
            card = (TabCardTransform) currentTabs.get(i);
            r = new RectF(card.getBounds());
            r.offset(dx, dy);
            card.setBounds(r);
            card.setAlpha(a);
            card.setShadowAlpha(a);
            if (i == centerIndex) {
                centerTabRect.set(((TabCardTransform) currentTabs.get(centerIndex)).getBounds());
            }
        }
    }

    /**
     * Places kept cards at absolute positions from baseRect, using the current animator value as a
     * fraction of a full step. Example: with step 330 and foldedPadding 30, the fold ends at n ≈
     * 0.091 with a 30 pixel gap, and rotation turns off at n ≈ 0.136 or below.
     */
    void spreadTabs(float delta) {
        RectF r = null;
        TabCardTransform card = null;
        for (int i = 0; i < currentTabs.size(); i++) {
            if (this.keptIndices[i] == i) {
                r = new RectF(baseRect);
                float n = getAnimatorValue();
                float tabGap = n * (baseRect.width() + this.tabGap);
                r.offset((i - centerIndex) * tabGap, FLOAT_ITEM_VALUE);
                card = (TabCardTransform) currentTabs.get(i);
                card.setBounds(r);
                card.setRotationEnabled(tabGap > 1.5 * this.foldedPadding);
            }
        }
    }

    /**
     * Animates the row so that tab index's left edge reaches baseRect.left. The value runs from
     * the offset to 0, so the frame deltas add up to minus the offset. Example: a target 330 right
     * of the base moves every card 330 left. An aligned tab commits at once.
     */
    private void rotateToTab(int index) {
        final float delta = ((TabCardTransform) currentTabs.get(index)).getBounds().left - baseRect.left;
        action = TabAnimationState.Rotating;
        pendingIndex = index;
        if (delta != FLOAT_ITEM_VALUE) {
            startAnimation(delta, FLOAT_ITEM_VALUE, shiftDuration);
        } else {
            commitSelection();
        }
    }

    private void scrollTabsX(float delta) {
        action = TabAnimationState.ScrollingX;
        shiftTabs(0, currentTabs.size() - 1, delta, FLOAT_ITEM_VALUE);
        invalidate();
    }

    /**
     * Drags vertically: in the normal state only the locked card moves, and in the folded state
     * all cards move, tested by card 0. A move that would bring the tested card below baseRect is
     * dropped, so cards only go up. Alpha comes from the lift before this move.
     */
    private void scrollTabsY(float delta) {
        action = TabAnimationState.ScrollingY;
        int start = 0;
        int last = 0;
        if (state == TabState.Normal) {
            start = pendingIndex;
            last = start;
        } else if (state == TabState.Folded) {
            last = currentTabs.size() - 1;
        }
        if (((TabCardTransform) currentTabs.get(start)).getBounds().top + delta <= baseRect.top) {
            shiftTabsWithAlpha(start, last, FLOAT_ITEM_VALUE, delta,
                    fadeAlpha(baseRect.top - ((TabCardTransform) currentTabs.get(start)).getBounds().top));
            invalidate();
        }
    }

    /**
     * Collapses the row toward the center. The kept tabs are chosen first because spreadTabs reads
     * them. The listener hears of the folded state before the animation runs from a full step down
     * to foldedPadding.
     */
    private void foldTabs() {
        action = TabAnimationState.Folding;
        computeKeptIndices(visibleNeighborCount);
        setPreState(TabState.Folded);
        startAnimation(FLAT_ALPHA_FULL_VALUE, foldedPadding / (baseRect.width() + tabGap), foldDuration);
    }

    /**
     * Reverses the fold, using the kept tabs chosen when folding.
     */
    private void unfoldTabs() {
        action = TabAnimationState.Unfolding;
        setPreState(TabState.Normal);
        startAnimation(foldedPadding / (baseRect.width() + tabGap), FLAT_ALPHA_FULL_VALUE, foldDuration);
    }

    // Snaps the fling target to a whole tab; overshoots when the target is clamped at either end.
    private void flingX(float vX) {
        action = TabAnimationState.FlingX;
        float unitWidth = baseRect.width() + tabGap;
        float dest;
        boolean shouldOver = false;
        // The target distance for half the fling speed comes from SplineFling. It is signed by
        // direction and measured from the center card's position.
        dest =
                (float) SplineFling.getSplineFlingDistance(getContext(), (int) (vX * 0.5)) * Math.signum(vX);
        dest += centerTabRect.centerX();
        // Snaps to a whole step, rounding half a step further in the fling direction.
        dest = (float) Math.round(dest / unitWidth + Math.signum(vX) * 0.5) * unitWidth;
        // Rightward travel is capped at centerIndex steps, which brings tab 0 to the center.
        // Leftward travel is capped at the number of tabs after the center. A capped target
        // switches to an overshooting interpolator. Example: step 330, center 2 and a target 660
        // right of a center at 0 just reaches the cap.
        if (Math.signum(vX) > FLOAT_ITEM_VALUE) {
            dest -= centerIndex * unitWidth;
            if (dest >= FLOAT_ITEM_VALUE) {
                shouldOver = true;
                dest = FLOAT_ITEM_VALUE;
            }
            dest += centerIndex * unitWidth;
        } else {
            dest += (currentTabs.size() - centerIndex - 1) * unitWidth;
            if (dest <= FLOAT_ITEM_VALUE) {
                shouldOver = true;
                dest = FLOAT_ITEM_VALUE;
            }
            dest -= (currentTabs.size() - centerIndex - 1) * unitWidth;
        }
        // Converted back to a distance from the current center position; the animator runs from 0
        // to it.
        dest = dest - centerTabRect.centerX();
        startAnimation(FLOAT_ITEM_VALUE, dest, SplineFling.getSplineFlingDuration(getContext(), Math.abs(dest)));
        // Replaces the interpolator that startAnimation chose for FlingX.
        if (shouldOver) {
            animator.setInterpolator(new OvershootInterpolator());
        }
    }

    /**
     * Sends cards up and off the view, animating from 0 to -(view height + the center card's
     * center y).
     */
    private void flingY(float vY) {
        action = TabAnimationState.FlingY;
        startAnimation(FLOAT_ITEM_VALUE, -getHeight() - centerTabRect.centerY(), shiftDuration);
    }

    private void snapToNearestTab() {
        rotateToTab(getCenterNearestTab());
    }

    /**
     * Ends a vertical drag. The dragged card, or the center card when folded, drops back to
     * baseRect if lifted by no more than half the thumb height, and is flung away otherwise.
     * Example, thumb 600: a lift of 250 returns and 350 is removed.
     */
    private void shiftToCenterY() {
        int index = pendingIndex;
        if (state != TabState.Normal) {
            index = centerIndex;
        }
        final float offsetY = baseRect.top - ((TabCardTransform) currentTabs.get(index)).getBounds().top;
        if (offsetY <= maxOffsetY / 2) {
            action = TabAnimationState.ShiftingToCenterY;
            startAnimation(FLOAT_ITEM_VALUE, offsetY, shiftDuration);
        } else {
            flingY(foldThreshold);
        }
    }

    private void centerNearestTab() {
        rotateToTab(getCenterNearestTab());
    }

    /**
     * In the normal state a removal closes the gap over one step before removePendingTab runs, and
     * a lone tab is removed at once. In the folded state every tab is dropped and the listener
     * hears onAllTabsRemoved.
     */
    private void finishFlingY() {
        action = TabAnimationState.None;

        if (state == TabState.Normal) {
            action = TabAnimationState.ShiftAfterFlingY;
            if (currentTabs.size() > 1) {
                startAnimation(FLOAT_ITEM_VALUE, baseRect.width() + tabGap, shiftDuration
                        + extraDuration);
            } else {
                removePendingTab();
            }
        } else if (state == TabState.Folded) {
            setState(TabState.Normal);
            currentTabs.clear();

            if (listener != null) {
                listener.onAllTabsRemoved();
            }
        }
    }

    /**
     * Makes pendingIndex the center and reports it. onTabFocused is also sent when the state was
     * Selected, checked before setState moves to Normal.
     */
    private void commitSelection() {
        action = TabAnimationState.None;
        centerIndex = pendingIndex;
        pendingIndex = -1;
        centerTabRect.set(((TabCardTransform) currentTabs.get(centerIndex)).getBounds());

        if (listener != null) {
            listener.onTabSelected(centerIndex);

            if (state == TabState.Selected) {
                listener.onTabFocused(centerIndex);
            }
        }
        setState(TabState.Normal);
    }

    /**
     * Removes the flung tab and keeps centerIndex on the same card, or on its successor when the
     * center itself went. Example: 5 tabs with center 2, removing tab 0, give center 1. The
     * listener gets onTabMoved(removed, -1) and, while tabs remain, onTabSelected.
     */
    private void removePendingTab() {
        if (state == TabState.Normal) {
            action = TabAnimationState.None;
            currentTabs.remove(pendingIndex);

            if (pendingIndex == centerIndex) {
                if (currentTabs.size() > 0) {
                    centerIndex = getNextCenterTabAfterDelete();
                    centerTabRect.set(((TabCardTransform) currentTabs.get(centerIndex)).getBounds());
                } else {
                    centerTabRect.set(FLOAT_ITEM_VALUE, FLOAT_ITEM_VALUE, FLOAT_ITEM_VALUE, FLOAT_ITEM_VALUE);
                }
            } else if (pendingIndex < centerIndex) {
                --centerIndex;
            }
            if (listener != null) {
                listener.onTabMoved(pendingIndex, -1);
                if (currentTabs.size() > 0) {
                    listener.onTabSelected(centerIndex);
                }
            }
            pendingIndex = -1;
        }
    }

    private void resetToNormal() {
        action = TabAnimationState.None;
        setState(TabState.Normal);
    }

    /**
     * In the normal state this runs the gap-closing animation over one step, and the removal
     * happens when it ends. In the folded state it flings every tab away instead.
     */
    private void startClickDelete() {
        action = TabAnimationState.ClickDeleting;
        if (state == TabState.Normal) {
            startAnimation(FLOAT_ITEM_VALUE, baseRect.width() + tabGap, shiftDuration + extraDuration);
        } else if (state == TabState.Folded) {
            flingY(foldThreshold);
        }
    }

    /**
     * Removes the tapped tab and picks the new center by position, as the tab nearest baseRect
     * once the gap has closed. The folded state clears the list. An exception, such as from an
     * out-of-range touchedIndex, is caught and printed.
     */
    private void removeTouchedTab() {
        try {
            if (state == TabState.Normal) {
                action = TabAnimationState.None;
                currentTabs.remove(touchedIndex);
                if (currentTabs.size() > 0) {
                    centerTabRect.set(((TabCardTransform) currentTabs.get(getCenterNearestTab())).getBounds());
                }
                if (listener != null) {
                    centerIndex = getCenterNearestTab();
                    listener.onTabMoved(touchedIndex, -1);

                    if (currentTabs.size() > 0) {
                        listener.onTabSelected(centerIndex);
                    }
                }
            } else if (state == TabState.Folded) {
                setState(TabState.Normal);
                action = TabAnimationState.None;
                currentTabs.clear();
                if (listener != null) {
                    listener.onAllTabsRemoved();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the opening animation: state goes to Init, centerY starts at rect's bottom, and the
     * center card grows from rect's size. The listener is told the action moved from None to
     * Entering.
     */
    public void startEntering(long duration, RectF rect) {
        setState(TabState.Init);
        initialRect.set(rect);
        centerY = initialRect.bottom;
        action = TabAnimationState.Entering;
        startAnimation(FLOAT_ITEM_VALUE, FLAT_ALPHA_FULL_VALUE, duration);
        if (listener != null) {
            listener.onActionChanged(TabAnimationState.None, action);
        }
    }

    /**
     * Runs the opening animation backwards. When it ends, the Init default case only resets
     * action, so state stays Init.
     */
    public void startExiting(long duration) {
        setState(TabState.Init);
        action = TabAnimationState.Exiting;
        startAnimation(FLAT_ALPHA_FULL_VALUE, FLOAT_ITEM_VALUE, duration);
        if (listener != null) {
            listener.onActionChanged(TabAnimationState.None, action);
        }
    }

    /**
     * Brings the new side in. It switches currentTabs, keeps the center and one tab on each side,
     * and gives the rest empty bounds. The kept cards are parked, stacked, 1.2 thumb widths to the
     * left for the primary side or to the right for the secondary. The animator runs from 1 to 0,
     * so the switching frames play backwards: slide in, then spread.
     */
    private void startSwitchIn() {
        action = TabAnimationState.SwitchingIn;
        currentTabs = flipped ? secondaryTabs : primaryTabs;
        centerIndex = adapter.getCurrentIndex(flipped);

        if (currentTabs.isEmpty()) {
            action = TabAnimationState.None;
            state = TabState.Normal;
        } else {
            computeKeptIndices(1);
            float translation = FLOAT_ITEM_VALUE;
            TabCardTransform card = null;
            RectF r = null;
            for (int i = 0; i < currentTabs.size(); i++) {
                card = (TabCardTransform) currentTabs.get(i);
                r = new RectF(this.baseRect);
                if (this.keptIndices[i] != i) {
                    r.setEmpty();
                    card.setBounds(r);
                } else {
                    float direction = 2 * -0.6f * thumbWidth;
                    if (flipped) {
                        direction = -direction;
                    }
                    translation = direction + this.foldedPadding / 2 * (i - centerIndex);
                    r.offset(translation, FLOAT_ITEM_VALUE);
                    card.setBounds(r);
                    card.setAlpha(255);
                }
            }
            // One tab takes 200 ms and more take 400 ms, after a 100 ms delay.
            startAnimation(FLAT_ALPHA_FULL_VALUE, FLOAT_ITEM_VALUE, currentTabs.size() == 1 ? 200 : 400);
            animator.setStartDelay(100);
        }
    }

    /**
     * Starts moving to the other side and returns true. It returns false without change when that
     * side is already shown, an action is running, or the state is not Normal. flipped is set
     * before the outgoing animation, and the drawing code depends on that.
     */
    public boolean switchSide(boolean isFlipped) {
        if ((isFlipped == flipped) || (action != TabAnimationState.None) || (state != TabState.Normal)) {
            return false;
        }
        try {
            action = TabAnimationState.SwitchingOut;
            state = TabState.Init;
            flipped = isFlipped;
            // With nothing to show on the old side, the incoming side starts at once.
            if (currentTabs.isEmpty()) {
                startSwitchIn();
            } else {
                computeKeptIndices(1);
                startAnimation(FLOAT_ITEM_VALUE, FLAT_ALPHA_FULL_VALUE, currentTabs.size() == 1 ? 200 : 400);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Top inset of the card and title clip, in pixels.
     */
    public void setClipTop(int top) {
        clipTop = top;
    }

    // Alpha that fades to 0 as the vertical offset approaches maxOffsetY.
    private final int fadeAlpha(float d) {
        // Example: maxOffsetY 600 and a lift of 300 give 255 - 127 = 128. No lift, or a downward
        // offset, gives 255.
        return 255 - Math.min(Math.max((int) (d / maxOffsetY * 255), 0), 255);
    }

    /**
     * The division is on floats: y 0 with a nonzero x gives infinity and counts as horizontal,
     * while both 0 give NaN, which does not.
     */
    private final boolean isNearHorizontal(float x, float y) {
        return Math.abs(x / y) >= FLAT_X_VELOCITY_ANGLE;
    }

    // Marks the tabs within neighborCount - 1 of the center, plus one more on each side, as drawn; the rest get -1.
    private void computeKeptIndices(int neighborCount) {
        try {
            if (!currentTabs.isEmpty()) {
                int start = centerIndex;
                // When the centre is the last tab, the forward pass starts at the centre itself,
                // where the distance 0 is kept. Example: neighborCount 1 keeps centre - 1 through
                // centre + 1. neighborCount 2 with 7 tabs and centre 3 keeps 1 through 5.
                int end = Math.min(centerIndex + 1, currentTabs.size() - 1);
                int i = 0;
                // A fresh array sized to the current list is filled with -1; an empty list leaves
                // the previous array in place.
                this.keptIndices = new int[currentTabs.size()];
                for (i = 0; i < currentTabs.size(); ++i) {
                    keptIndices[i] = -1;
                }
                // Both branches keep the tab, and the second also ends the walk, so one tab past
                // the neighbour range survives on each side when it exists.
                for (i = start; i >= 0; --i) {
                    int distance = centerIndex - i;
                    if (distance <= (neighborCount - 1)) {
                        keptIndices[i] = i;
                    } else if (distance > (neighborCount - 1)) {
                        keptIndices[i] = i;
                        break;
                    }
                }
                for (i = end; i < currentTabs.size(); ++i) {
                    int distance = i - centerIndex;
                    if (distance <= (neighborCount - 1)) {
                        keptIndices[i] = i;
                    } else if (distance > (neighborCount - 1)) {
                        keptIndices[i] = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks for changes the gallery commits, most of them sent from onAnimationEnd.
     */
    public interface TabGalleryListener {
        void onAllTabsRemoved();

        void onTabFocused(int index);

        /**
         * A removal reports the old index with -1 as the destination.
         */
        void onTabMoved(int from, int to);

        void onTabSelected(int index);

        /**
         * Sent before the state field changes.
         */
        void onStateChanged(TabState oldState, TabState newState);

        /**
         * Sent when a fold or unfold starts; onStateChanged follows when its animation ends.
         */
        void onPreStateChanged(TabState oldState, TabState newState);

        /**
         * Sent after each completed animation and when entering or exiting starts; gesture-driven
         * scroll actions do not send it.
         */
        void onActionChanged(TabAnimationState oldAction, TabAnimationState newAction);
    }

    /**
     * Supplies the tab data of both sides; the boolean picks the side, as flipped does.
     */
    public interface TabGalleryAdapter {
        int getCount(boolean flipped);

        /**
         * May return null, and the card is then drawn as a white box.
         */
        Bitmap getThumbnail(int index, boolean flipped);

        Bitmap getCloseBitmap();

        int getCurrentIndex(boolean flipped);

        /**
         * drawTitle measures the result and getTitleOffsetY calls isEmpty on it, so it must not be
         * null.
         */
        String getTitle(int index, boolean flipped);

        /**
         * A shared drawable whose bounds are reset before each card is drawn.
         */
        Drawable getCardBackground();
    }

}
