/*
 * Non-instantiable holder whose nested TabLayoutWithArrow adds nothing to TabLayout beyond being
 * named from layouts.
 */
package com.elrinex.ambrowser.custom.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * Holder for the tab layouts used in layouts (as CustomTabLayout$TabLayoutWithArrow).
 */
public final class CustomTabLayout {

    private CustomTabLayout() {
    }

    /**
     * Must stay public and static so a layout inflater can build it by its nested name with no
     * outer instance; the two-argument constructor is the one XML inflation uses.
     */
    public static class TabLayoutWithArrow extends TabLayout {
        public TabLayoutWithArrow(Context context) {
            super(context);
        }

        public TabLayoutWithArrow(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public TabLayoutWithArrow(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }
    }
}
