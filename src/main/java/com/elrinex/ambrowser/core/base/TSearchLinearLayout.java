/*
 * A TLinearLayout whose day and night backgrounds come from the search bar color resources instead
 * of the fixed colors of its parent.
 */
package com.elrinex.ambrowser.core.base;

import android.content.Context;
import android.util.AttributeSet;

import com.elrinex.ambrowser.files.BrowserUtils;
import com.galdanix.browser.R;

public class TSearchLinearLayout extends TLinearLayout {
    public TSearchLinearLayout(Context context) {
        super(context);
    }

    public TSearchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TSearchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Also runs from the TLinearLayout constructor, before this class's constructor body; it uses
     * only getContext, which the View constructor has already set.
     */
    @Override
    public void applyTheme(boolean dark) {
        if (!dark) {
            setBackgroundColor(BrowserUtils.getColor(getContext(), R.color.search_bar_bg_light));
        }
        else {
            setBackgroundColor(BrowserUtils.getColor(getContext(), R.color.search_bar_bg_dark));
        }
    }
}
