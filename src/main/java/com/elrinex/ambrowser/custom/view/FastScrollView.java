/*
 * Plain ScrollView subclass that exposes the three standard view constructors, so it can be
 * inflated from XML or built in code. It adds no scrolling behavior of its own.
 */
package com.elrinex.ambrowser.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class FastScrollView extends ScrollView{

    public FastScrollView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public FastScrollView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public FastScrollView(final Context context) {
		super(context);
	}

}
