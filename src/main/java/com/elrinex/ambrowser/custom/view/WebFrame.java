/*
 * FrameLayout that remembers the most recent visibility change it was told about, namely the view
 * that changed and its new visibility, and passes the visibility to an optional listener.
 */
package com.elrinex.ambrowser.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class WebFrame extends FrameLayout {
    OnVisibilityChangedListener visibilityListener;

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener){
        visibilityListener = listener;
    }

    public interface OnVisibilityChangedListener{
        public void onVisibilityChanged(int visibility);
    };

    public WebFrame(Context context) {
        super(context);
    }

    public WebFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private View lastVisChangedView;
    private int lastChangedVisibility;

    public View getLastVisChangedView() {
        return lastVisChangedView;
    }

    public int getLastChangedVisibility() {
        return lastChangedVisibility;
    }

    /**
     * Called for changes to this view or any ancestor, so changedView may be a parent. The
     * listener receives only the visibility value; callers that need the view read
     * getLastVisChangedView.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        this.lastVisChangedView = changedView;
        this.lastChangedVisibility = visibility;
        if(visibilityListener!=null)
            visibilityListener.onVisibilityChanged(visibility);
    }
}
