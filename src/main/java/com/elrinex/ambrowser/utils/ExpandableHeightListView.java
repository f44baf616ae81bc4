/*
 * A ListView that, while the expanded flag is set, measures itself under an AT_MOST spec of the
 * largest encodable size, so its height becomes the total of its rows rather than the height its
 * parent offers. The flag is read only in onMeasure; setExpanded does not request a new layout by
 * itself.
 */
package com.elrinex.ambrowser.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandableHeightListView extends ListView {
    boolean expanded = false;

    public ExpandableHeightListView(Context context) {
        super(context);
    }

    public ExpandableHeightListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ExpandableHeightListView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    @Override // android.widget.ListView, android.widget.AbsListView, android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // The size is shifted right by 2 because a measure spec keeps only 30 bits for the size.
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // This changes the layout params for the next layout pass; the dimension already
            // measured by super.onMeasure above is left as it is.
            layoutParams.height = getMeasuredHeight() + 10000;
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
