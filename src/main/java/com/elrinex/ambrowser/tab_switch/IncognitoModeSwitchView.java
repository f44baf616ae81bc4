/*
 * Draws a two-sided header for normal and incognito tabs, split at a horizontal "hotline", where
 * each side has an icon, a title or a tab count, and a thin underline. The hotline rests at 80% of
 * the width in normal mode and 20% in incognito mode. animateToMode runs a 400 ms ValueAnimator
 * between the two, and each update invalidates the view. onDraw reads the animated value to slide
 * the icons and cross-fade titles with counts. While animating, every touch is consumed; otherwise
 * only touches in the strip beyond the hotline reach the normal dispatch.
 */
package com.elrinex.ambrowser.tab_switch;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.galdanix.browser.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class IncognitoModeSwitchView extends View implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    private boolean incognito;
    private int normalTabCount = 0;
    private int incognitoTabCount = 0;

    public IncognitoModeSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(getResources().getDimension(R.dimen.incognito_switchView_title_height));
    }

    /**
     * These setters only store the value; nothing is redrawn until the view is next invalidated.
     */
    public void setIncognitoMode(boolean incognito) {
        this.incognito = incognito;
    }

    public void setNormalTabCount(int normalTabCount) {
        this.normalTabCount = normalTabCount;
    }

    public void setIncognitoTabCount(int incognitoTabCount) {
        this.incognitoTabCount = incognitoTabCount;
    }

    /**
     * Positions come from getWidth() at call time, so calling this before layout animates from 0
     * to 0.
     */
    public void animateToMode(boolean incognito) {
        this.incognito = incognito;
        if (this.incognito) {
            animateBetween(getWidth() * 0.8f, getWidth() * 0.2f, 400);
        } else {
            animateBetween(getWidth() * 0.2f, getWidth() * 0.8f, 400);
        }
    }

    /**
     * Listeners attach only to the animator that exists now, so this must follow animateToMode. A
     * later animateBetween builds a fresh animator without them.
     */
    public void setAnimationListener(ValueAnimator.AnimatorUpdateListener updateListener, Animator.AnimatorListener listener) {
        if (animator != null && updateListener != null) animator.addUpdateListener(updateListener);
        if (animator != null && listener != null) animator.addListener(listener);
    }

    Paint paint = null;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable normalDrawable = getResources().getDrawable(R.drawable.multi_tabs_inormal_mode);
        Drawable incognitoDrawable = getResources().getDrawable(R.drawable.multi_tabs_incognito_mode);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Baseline that centres the text box vertically. With height 48, fm.top -20 and fm.bottom
        // 5, the box is 25 tall, the gap above and below is 11.5, and the baseline is 48 - 11.5 -
        // 5 = 31.5.
        float bottom = getHeight() - (getHeight() - (fm.bottom - fm.top)) / 2 - fm.bottom;
        float hotline = getWidth() * (incognito ? 0.2f : 0.8f);
        if (isAnimating()) hotline = getAnimatedValue();
        // A zero count becomes an empty string, which draws nothing and measures as an empty rect.
        String[] strs = {
                getResources().getString(R.string.tabgallery_switch_normal_tabs),
                normalTabCount == 0 ? "" : Integer.toString(normalTabCount),
                getResources().getString(R.string.tabgallery_switch_incognito_tabs),
                incognitoTabCount == 0 ? "" : Integer.toString(incognitoTabCount),
        };
        Rect[] rects = {
                getTextRect(strs[0]),
                getTextRect(strs[1]),
                getTextRect(strs[2]),
                getTextRect(strs[3]),
        };

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        float thickness = 0.5f * metrics.density;
        float margin = 5 * metrics.density;
        // The fraction is 0 when the hotline is at 20% (incognito) and 1 when it is at 80%
        // (normal). With width 1000 and hotline 500 the fraction is 0.5, and both alphas become
        // 130*0.5+125 = 190, within the range 125 to 255.
        float fraction = (hotline - getWidth() * 0.2f) / (getWidth() * 0.6f);
        int normalAlpha = (int) (fraction * 130) + 125;
        int incognitoAlpha = (int) ((1 - fraction) * 130) + 125;

        paint.setAlpha(normalAlpha);
        normalDrawable.setAlpha(normalAlpha);
        // The left underline stops margin/2 before the hotline and the right one starts margin/2
        // after it, leaving a gap of one margin around the split.
        canvas.drawRect(margin, getHeight() - thickness, hotline - margin / 2, getHeight(), paint);
        float x = getWidth() * 0.8f - rects[0].width() - normalDrawable.getIntrinsicWidth() - 10;
        float y = getWidth() * 0.2f - rects[1].width() - normalDrawable.getIntrinsicWidth() - 10;
        // Blends two centred positions. At fraction 1 the icon-plus-title block is centred in the
        // left 80%; at fraction 0 the icon-plus-count block is centred in the left 20%. The 10 px
        // is the gap between icon and text.
        x = x / 2 * fraction + y / 2 * (1 - fraction);
        y = (getHeight() - normalDrawable.getIntrinsicHeight()) / 2.0f;
        normalDrawable.setBounds((int) x, (int) y, (int) (x + normalDrawable.getIntrinsicWidth()), (int) (y + normalDrawable.getIntrinsicHeight()));
        normalDrawable.draw(canvas);
        x += (normalDrawable.getIntrinsicWidth() + 10);
        // Title and count share the same x and cross-fade: the title shows in normal mode and the
        // count in incognito mode.
        paint.setAlpha((int) (normalAlpha * fraction));
        canvas.drawText(strs[0], x, bottom, paint);
        paint.setAlpha((int) (normalAlpha * (1 - fraction)));
        canvas.drawText(strs[1], x, bottom, paint);

        paint.setAlpha(incognitoAlpha);
        incognitoDrawable.setAlpha(incognitoAlpha);
        canvas.drawRect(hotline + margin / 2, getHeight() - thickness, getWidth() - margin, getHeight(), paint);
        // The same blend for the right side, written as two weighted terms. At fraction 1 the
        // icon-plus-count block is centred in the right 20%; at fraction 0 the icon-plus-title
        // block is centred in the right 80%.
        float hx = (getWidth() * 0.8f + (getWidth() * 0.2f - rects[3].width() - incognitoDrawable.getIntrinsicWidth() - 10f) / 2) * fraction;
        float ix = (getWidth() * 0.2f + (getWidth() * 0.8f - rects[2].width() - incognitoDrawable.getIntrinsicWidth() - 10f) / 2) * (1 - fraction);
        float iy = (getHeight() - incognitoDrawable.getIntrinsicHeight()) / 2.0f;
        incognitoDrawable.setBounds((int) (hx + ix), (int) iy, (int) (hx + ix + incognitoDrawable.getIntrinsicWidth()), (int) (iy + incognitoDrawable.getIntrinsicHeight()));
        incognitoDrawable.draw(canvas);
        x = hx + ix + (incognitoDrawable.getIntrinsicWidth() + 10);
        // Here the weights are reversed, so the incognito title shows in incognito mode and its
        // count in normal mode.
        paint.setAlpha((int) (incognitoAlpha * (1 - fraction)));
        canvas.drawText(strs[2], x, bottom, paint);
        paint.setAlpha((int) (incognitoAlpha * fraction));
        canvas.drawText(strs[3], x, bottom, paint);
    }

    private Rect getTextRect(String str) {
        Rect rect = new Rect();
        if (!str.isEmpty()) paint.getTextBounds(str, 0, str.length(), rect);
        return rect;
    }

    // <- Draw

    // -> Animation
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Consumed without dispatch. In incognito mode only touches at x <= 20% of the width pass;
        // in normal mode only touches at x >= 80% pass.
        if (isAnimating()) return true;
        if (incognito) {
            if (event.getX() > getWidth() * 0.2f) return true;
        } else {
            if (event.getX() < getWidth() * 0.8f) return true;
        }
        return super.dispatchTouchEvent(event);
    }
    // <- Animation

    // -> Utils
    private ValueAnimator animator = null;

    void animateBetween(float start, float end, long duration) {
        // Cancelling first strips the old animator's listeners, so its cancellation never reaches
        // listeners added through setAnimationListener.
        cancelAnimation();
        animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(this);
        animator.addListener(this);
        animator.setDuration(duration);
        animator.start();
    }

    public boolean isAnimating() {
        boolean animating = false;
        if (animator != null && animator.isRunning()) animating = true;
        return animating;
    }

    /**
     * Returns 0 when idle, so callers cannot tell an idle view from an animation that has just
     * started.
     */
    public float getAnimationFraction() {
        if (isAnimating()) return animator.getAnimatedFraction();
        return 0.0f;
    }

    /**
     * onDraw calls this only while animating; when idle it would return the previous animator's
     * last value, or 0 if there is none.
     */
    private float getAnimatedValue() {
        float value = 0.0f;
        if (animator != null) {
            Float val = (Float) animator.getAnimatedValue();
            if (val != null) value = val;
        }
        return value;
    }

    private void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }
    // <- Utils

}
