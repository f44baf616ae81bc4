package com.elrinex.ambrowser.core.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Base of the child screens (opened from the browser). The names its subclasses call are the
 * base activities' members under other names.
 */
public class BaseActivity2 extends BaseActivity {

    public void setToolbarTitle(String title) {
        showTitle(title);
    }

    public void setActivityTitle(String title) {
        showTitle(title);
    }

    public void setActionBarTitle(String title) {
        showTitle(title);
    }

    public ImageButton addToolbarButton() {
        return addIconButton();
    }

    public ImageButton getEditButton() {
        return addIconButton();
    }

    public ImageButton findClearButton() {
        return addIconButton();
    }

    public ImageButton getActionButton() {
        return addIconButton();
    }

    public LinearLayout addToolbarAction(int imageId, String text) {
        return addIconText(imageId, text);
    }

    public RecyclerView setupRecyclerView(int id, RecyclerView.ItemDecoration itemDecoration) {
        return initRecyclerViewWithDecoration(id, itemDecoration);
    }

    public RecyclerView findRecyclerView(int id, RecyclerView.ItemDecoration itemDecoration) {
        return initRecyclerViewWithDecoration(id, itemDecoration);
    }

    public RecyclerView.ItemDecoration createDivider(int color, int margin) {
        return buildDividerWithColor(color, margin);
    }

    public RecyclerView.ItemDecoration createDividerDecoration(int margin) {
        return buildDivider(margin);
    }

    public RecyclerView.ItemDecoration createListDecoration(int margin) {
        return buildDivider(margin);
    }

    public RecyclerView.ItemDecoration createItemDecoration(int margin) {
        return buildDivider(margin);
    }

    public void showMessage(String text) {
        showToast(text);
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
