/*
 * Reports whether more than 200 dp of a window is hidden, as by a soft keyboard, checked on every
 * global layout of an activity's content view. Each callback gets its own instance, kept in a
 * static map until unregister, which removes the layout listener; registering the same callback
 * again detaches the old instance first.
 */
package com.elrinex.ambrowser.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private static HashMap<VisibilityCallback, KeyboardVisibilityListener> instances = new HashMap<>();
    private VisibilityCallback listener;
    private View contentView;
    private float density = 1.0f;

    public interface VisibilityCallback {
        void onVisibilityChanged(boolean z);
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public void onGlobalLayout() {
        Rect rect = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(rect);
        // Worked example: root 1920 px, visible frame from 0 to 1100 and density 2 give (1920 -
        // 1100) / 2 = 410 dp, above 200, so the callback gets true.
        float height = (this.contentView.getRootView().getHeight() - (rect.bottom - rect.top)) / this.density;
        if (this.listener != null) {
            // Runs on every layout pass, not only on changes, so the callback may get the same
            // value repeatedly.
            this.listener.onVisibilityChanged(height > 200.0f);
        }
    }

    private KeyboardVisibilityListener(Activity activity, VisibilityCallback visibilityCallback) {
        this.listener = visibilityCallback;
        // Watches the first child of android.R.id.content, so the activity's content view must be
        // set before register is called.
        this.contentView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    public static void register(Activity activity, VisibilityCallback visibilityCallback) {
        unregister(visibilityCallback);
        instances.put(visibilityCallback, new KeyboardVisibilityListener(activity, visibilityCallback));
    }

    public static void unregister(VisibilityCallback visibilityCallback) {
        if (instances.containsKey(visibilityCallback)) {
            instances.get(visibilityCallback).detach();
            instances.remove(visibilityCallback);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void detach() {
        this.listener = null;
        this.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
