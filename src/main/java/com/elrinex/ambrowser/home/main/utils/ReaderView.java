/*
 * An empty KRelateLayout subclass that only passes the XML constructor arguments through.
 */
package com.elrinex.ambrowser.home.main.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.elrinex.ambrowser.core.base.KRelateLayout;

public class ReaderView extends KRelateLayout {

    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
