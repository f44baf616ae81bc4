/*
 * Thin base for child screens that adds a title setter, a typed view lookup and empty hooks
 * subclasses may override.
 */
package com.elrinex.ambrowser.core.base;

import android.view.View;

/**
 * Base of the child screens (opened from the browser). setToolbarTitle is showTitle under the
 * name the screens call; ChooseSaveDownloadActivity overrides it.
 */
public class BaseChildActivity extends BaseActivity {

    public void setToolbarTitle(String title) {
        showTitle(title);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /** Hooks that subclasses call at fixed points; the base has nothing to do there. */
    protected void onViewsInitialized() {
    }

    protected void initData() {
    }

    protected void setupToolbar() {
    }

    public void applyTheme(boolean nightMode) {
    }
}
