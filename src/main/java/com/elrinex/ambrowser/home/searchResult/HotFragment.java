/*
 * Fills the Hot tab with the data manager's hot sites laid out in a grid, and passes a tapped
 * site's URL to the host activity's openUrl, which forwards it to the URL callback and closes the
 * search screen. The view uses the same simple-list layout as the other tabs. Only the outer
 * container is colored: black in night mode and white otherwise, set once when the view is built.
 * The host activity is kept in a static field that newInstance overwrites, so newInstance must run
 * before the view is created.
 */
package com.elrinex.ambrowser.home.searchResult;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.custom.base.BaseFragment;
import com.elrinex.ambrowser.data.SiteEntry;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.home.searchResult.adapter.HotSearchAdapter;
import com.galdanix.browser.R;

public class HotFragment extends BaseFragment {
    protected RecyclerView listView;
    private HotSearchAdapter adapter;

    private LinearLayout container;

    /**
     * Shared by all instances of this class, and separate from the host fields of the other tab
     * fragments.
     */
    static SearchResActivity host;

    public static HotFragment newInstance(SearchResActivity searchResActivity) {

        HotFragment fragment = new HotFragment();
        host = searchResActivity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView(inflater, container, R.layout.fragment_simple_list);
        initList();
        return getRootView();
    }

    private void initList() {

        container = (LinearLayout) findView(R.id.listItemLn);
        listView = initGridRecyclerView(R.id.recyclerView, 3, 0);
        adapter = new HotSearchAdapter(getContext(), BrowserApp.getDataManager().getHotSites());
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Every item is a SiteEntry from getHotSites(), so the cast matches the adapter's
                // data.
                SiteEntry entry = (SiteEntry) adapter.getItem(position);
                host.openUrl(entry.getUrl());
            }
        });
        listView.setAdapter(adapter);
        applyTheme();
    }

    private void applyTheme() {

        if (Events.NightMode.isNightMode()) {
            container.setBackgroundColor(BrowserUtils.getColor(this.context, R.color.black));
        } else {
            container.setBackgroundColor(BrowserUtils.getColor(this.context, R.color.white));
        }
    }

    @Override
    public void onNightModeChanged(boolean enabled) {

    }
}
