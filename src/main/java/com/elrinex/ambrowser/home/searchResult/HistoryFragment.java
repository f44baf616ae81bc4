/*
 * Shows every stored history entry as a vertical list with dividers, and hands a tapped entry's
 * URL to the host activity's openUrl, which forwards it to the URL callback and closes the search
 * screen. onCreateView inflates the shared simple-list layout, builds the list and colors it once
 * for the current night-mode setting. The host is a static field set by newInstance, so that call
 * must come before the view is created, and every instance uses whichever activity was passed
 * last.
 */
package com.elrinex.ambrowser.home.searchResult;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.custom.base.BaseFragment;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.home.history.adapter.HistoryAdapter;
import com.elrinex.ambrowser.sugar_model.History;
import com.galdanix.browser.R;

public class HistoryFragment extends BaseFragment {
    protected RecyclerView listView;
    private HistoryAdapter adapter;

    private LinearLayout container;
    static SearchResActivity host;

    public static HistoryFragment newInstance(SearchResActivity searchResActivity) {

        HistoryFragment fragment = new HistoryFragment();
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
        listView = initRecyclerViewWithDecoration(R.id.recyclerView, buildDivider(0));
        // History.getAll() is called once each time the view is created; nothing in this class
        // reloads the adapter afterwards.
        adapter = new HistoryAdapter(context, History.getAll());
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The cast holds because the adapter's only data is the History.getAll() list
                // passed in above.
                History history = (History) adapter.getItem(position);
                host.openUrl(history.getUrl());
            }
        });
        listView.setAdapter(adapter);
        applyTheme();
    }

    private void applyTheme() {

        // The colors are chosen once at creation; onNightModeChanged leaves them as they are.
        if (Events.NightMode.isNightMode()) {
            container.setBackgroundColor(BrowserUtils.getColor(this.context, R.color.black));
            listView.setBackgroundColor(BrowserUtils.getColor(this.context, R.color.night_item_list));
        } else {
            container.setBackgroundColor(BrowserUtils.getColor(this.context, R.color.white));
            listView.setBackgroundColor(BrowserUtils.getColor(this.context, R.color.white));
        }
    }

    @Override
    public void onNightModeChanged(boolean enabled) {

    }
}
