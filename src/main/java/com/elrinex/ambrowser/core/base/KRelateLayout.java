/*
 * A TRelatedLayout that links to its owning BaseActivity and gives subclasses helpers: a
 * visibility check, RecyclerView setup with a divider, and showing or hiding the soft keyboard.
 * getEngine reads the static engine through the activity, so setActivity must run before it.
 */
package com.elrinex.ambrowser.core.base;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elrinex.ambrowser.data.SearchEngine;
import com.elrinex.ambrowser.utils.DensityUtil;
import com.galdanix.browser.R;

public class KRelateLayout extends TRelatedLayout {
    private BaseActivity activity;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view.
     */
    public Handler handler = new Handler();

    public KRelateLayout(Context context) {
        super(context);
    }

    public KRelateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * False for both INVISIBLE and GONE.
     */
    public boolean isShowing() {
        return this.getVisibility() == View.VISIBLE;
    }

    protected SearchEngine getEngine() {
        return activity.getEngine();
    }

    /**
     * The id must name a RecyclerView inside this layout. It gets a vertical list layout, and the
     * given decoration is added to any it already has.
     */
    public RecyclerView initRecyclerView(int idRes, RecyclerView.ItemDecoration itemDecoration) {
        RecyclerView recyclerView = (RecyclerView) findViewById(idRes);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(itemDecoration);

        return recyclerView;
    }

    /**
     * Builds a divider of thickness 1 in divider_primary, inset on the left and right by margin
     * converted from dp. For example, margin 16 gives DensityUtil.dpToPx(16) on each side.
     */
    public com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration createDivider(int margin) {
        return new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.divider_primary)
                .size(1)
                .margin(DensityUtil.dpToPx(margin), DensityUtil.dpToPx(margin))
                .build();
    }

    /**
     * With on true the keyboard is toggled, so it hides if it is already shown. With on false it
     * is hidden from view's window, and view is used only in that case. Any exception is printed
     * and swallowed.
     */
    public void toggleKeyboard(View view, boolean on) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null)
                if (on) inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                else inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
