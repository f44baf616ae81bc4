/*
 * Animates a view's layout width from its width at construction to a target width, rewriting its
 * layout params on each frame and requesting a new layout.
 */
package com.elrinex.ambrowser.home.searchResult.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class WidthAnimation extends Animation {
    private View view;
    private int targetWidth, startWidth;

    public WidthAnimation(View view, int targetWidth) {
        this.view = view;
        this.targetWidth = targetWidth;
        // The width is read once here, so a view that has not been laid out yet starts from 0.
        this.startWidth = view.getWidth();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The width changes linearly with interpolated time: going from 100 to 300, a time of 0.5
        // gives 100 + 200 * 0.5 = 200.
        int newWidth = startWidth + (int) ((targetWidth - startWidth) * interpolatedTime);
        view.getLayoutParams().width = newWidth;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
