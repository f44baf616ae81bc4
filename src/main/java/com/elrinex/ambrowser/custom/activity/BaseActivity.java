/*
 * Base screen for the app's activities. onCreate stores the activity in the public context field,
 * and the toast, list and divider helpers read that field, so they work only after onCreate has
 * run. attachBaseContext wraps the incoming context with the Calligraphy wrapper before the
 * activity uses it, so views it inflates get that library's font handling. The RecyclerView
 * helpers look up a view by id and give it a vertical linear layout, and captureScreen snapshots
 * the whole window.
 */
package com.elrinex.ambrowser.custom.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.utils.DensityUtil;
import com.galdanix.browser.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {
    public Context context;
    boolean enabled=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }
    public void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Assumes id names a RecyclerView in the current content view, since the cast fails otherwise.
     * setHasFixedSize(true) tells the list that item changes don't alter its own size, so it can
     * skip re-measuring itself.
     */
    public RecyclerView initRecyclerViewWithDecoration(int id, RecyclerView.ItemDecoration itemDecoration) {
        RecyclerView recyclerView = (RecyclerView) findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(itemDecoration);
        return recyclerView;
    }

    public RecyclerView initRecyclerView(int id) {
        RecyclerView recyclerView = (RecyclerView) findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        return recyclerView;
    }

    /**
     * Draws a 1 px gray line between rows, inset by margin dp on both left and right after
     * converting to pixels. buildDividerWithColor below does the same, but passes its color
     * argument to colorResId, so it must be a color resource id, not a color value.
     */
    public com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration buildDivider(int margin) {
        return new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.gray)
                .size(1)
                .margin(DensityUtil.dpToPx(margin), DensityUtil.dpToPx(margin))
                .build();
    }

    public com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration buildDividerWithColor(int color, int margin) {
        return new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .colorResId(color)
                .size(1)
                .margin(DensityUtil.dpToPx(margin), DensityUtil.dpToPx(margin))
                .build();
    }
    /**
     * Returns null when the window, its decor view or that view's root is missing. Otherwise it
     * hands the root view to BrowserUtils.captureView and returns whatever that yields.
     */
    public Bitmap captureScreen() {
        if (getWindow() != null && getWindow().getDecorView() != null && getWindow().getDecorView().getRootView() != null) {
            View view = getWindow().getDecorView().getRootView();
            return BrowserUtils.captureView(view);
        } else {
            return null;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
