/*
 * RelativeLayout counterpart of the selector layout. It loads the listSelector drawable from its
 * attributes at construction and draws it across its whole area after its children, so the
 * selector overlays them. State changes, jumps to the current state and touch hotspots are passed
 * on to that drawable, and every path tolerates a missing selector.
 */
package com.elrinex.ambrowser.custom.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SelectorRelativeLayout extends RelativeLayout {
    private final Drawable selector;

    private static final int[] ATTRS = new int[]{android.R.attr.listSelector};

    public SelectorRelativeLayout(Context context) {
        this(context, null);
    }

    public SelectorRelativeLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectorRelativeLayout(final Context context, final AttributeSet attrs,
                                final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // ATTRS holds a single attribute, so getDrawable(0) is the selector. recycle hands the
        // array back for reuse and must come after the read.
        final TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, 0, 0);
        selector = a.getDrawable(0);
        a.recycle();

        if (selector != null) {
            // Turning willNotDraw off makes the framework call draw even when there is no
            // background, which the selector overlay needs.
            setWillNotDraw(false);
            selector.setCallback(this);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        final Drawable selectorDrawable = selector;
        // Copying getDrawableState here is what lets the selector change appearance when the
        // layout becomes pressed or focused; drawables that aren't stateful are left alone.
        if ((selectorDrawable != null) && selectorDrawable.isStateful()) {
            selectorDrawable.setState(getDrawableState());
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();

        if (selector != null) {
            selector.jumpToCurrentState();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void drawableHotspotChanged(final float x, final float y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.drawableHotspotChanged(x, y);

            if (selector != null) {
                selector.setHotspot(x, y);
            }
        }
    }

    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);

        final Drawable selectorDrawable = selector;
        if (selectorDrawable != null) {
            selectorDrawable.setBounds(0, 0, getWidth(), getHeight());
            selectorDrawable.draw(canvas);
        }
    }

    @Override
    protected boolean verifyDrawable(final Drawable who) {
        // Unless the selector is matched here, redraws and animations that the drawable requests
        // through its callback would be ignored.
        return (who == selector) || super.verifyDrawable(who);
    }

}
