/*
 * NestedScrollView that speeds up every fling by scaling its vertical velocity by 1.75 before the
 * normal fling runs.
 */
package com.elrinex.ambrowser.custom.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class FastNestedScrollView extends NestedScrollView {

    public FastNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FastNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastNestedScrollView(Context context) {
        super(context);
    }

    @Override
    public void fling(int dy) {
        double speedMultiplier = 1.75;
        // The product is truncated toward zero, so a dy of 1001 flings at 1751 and -1001 at -1751.
        super.fling((int) (dy*speedMultiplier));
    }
}
