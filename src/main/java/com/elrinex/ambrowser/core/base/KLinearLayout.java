/*
 * A TLinearLayout that keeps a link to its owning BaseActivity, so subclasses can read the shared
 * search engine. It also provides a Handler and an empty setHighlighted hook.
 */
package com.elrinex.ambrowser.core.base;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.elrinex.ambrowser.data.SearchEngine;

public class KLinearLayout extends TLinearLayout {
    private BaseActivity activity;
    public Handler handler = new Handler();

    public KLinearLayout(Context context) {
        super(context);
    }

    public KLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * setActivity must be called first; with no activity set, this throws NullPointerException.
     */
    protected SearchEngine getEngine() {
        return activity.getEngine();
    }

    public void setHighlighted(boolean highlighted) {
    }
}
