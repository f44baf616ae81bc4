/*
 * Shows an editable grid of top sites backed by a TopSiteAdapter that init creates empty; callers
 * fill it with setDataList or addTopSite. A long press puts the grid and the adapter into edit
 * mode, and taps then delete sites. Outside edit mode, taps go to a TopSiteListener, where the
 * entry named "New" means add. setExpanded makes onMeasure request the full content height.
 */
package com.elrinex.ambrowser.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.elrinex.ambrowser.custom.view.dynamicgrid.DynamicGridView;
import com.elrinex.ambrowser.home.adapter.TopSiteAdapter;
import com.elrinex.ambrowser.sugar_model.TopSite;
import com.galdanix.browser.FirestoreData;

import java.util.ArrayList;
import java.util.List;

public class KTopSiteGridView extends DynamicGridView {
    private TopSiteAdapter adapter;
    TopSiteListener listener;

    boolean expanded = false;

    public KTopSiteGridView(Context context) {
        super(context);
        init(context);
    }

    public KTopSiteGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KTopSiteGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setOnTopSiteListener(TopSiteListener listener) {
        this.listener = listener;
    }

    public void setDataList(List<TopSite> sites) {
        adapter.setItems(sites);
    }

    public void addTopSite(TopSite site) {
        // Inserts before the last adapter entry, e.g. with 5 items the site goes to index 4, so
        // the current last entry stays at the end.
        adapter.add(adapter.getCount() - 1, site);
        requestLayout();
    }

    private void init(Context context) {
        List<TopSite> data = new ArrayList<>();
        adapter = new TopSiteAdapter(context, data, 5);
        setAdapter(adapter);
        this.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Edit state is kept both by the grid and by the adapter; exitEditMode clears
                // both.
                KTopSiteGridView.this.startEditMode(position);
                KTopSiteGridView.this.adapter.setEditMode(true);
                return true;
            }
        });
        this.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (KTopSiteGridView.this.isEditMode()) {
                    TopSite site = (TopSite) adapter.getItem(position);
                    // The "New" entry is never deleted. Other sites are deleted from storage and
                    // removed from the adapter, then the user top-site check runs.
                    if (!site.getName().equals("New")) {
                        site.delete();
                        adapter.remove(adapter.getItem(position));
                        FirestoreData.UserDataStore.checkUserTopSite();
                        requestLayout();
                    }
                } else {
                    TopSite site = (TopSite) adapter.getItem(position);
                    if (listener != null) {
                        // A tap on "New" asks the listener to add a site; any other tap passes its
                        // position and site.
                        if (site.getName().equals("New")) {
                            listener.onAddClicked();
                        } else {
                            listener.onSiteClicked(position, site);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void exitEditMode() {
        super.exitEditMode();
        ((TopSiteAdapter)getAdapter()).setEditMode(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Expanded, the grid takes the height of all its rows, as a scrolling parent needs.
        super.onMeasure(widthMeasureSpec, expanded ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }

    /**
     * Takes effect on the next measure pass; this method does not request a layout itself.
     */
    public void setExpanded(boolean value) {
        expanded = value;
    }

    public interface TopSiteListener {
        void onAddClicked();
        void onSiteClicked(int position, TopSite site);
    }
}
