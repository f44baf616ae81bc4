/*
 * Shows the buzz words saved in the preferences store as a grid. A tapped word becomes a text
 * search rather than a URL: it goes to the host's submitSearch, which passes it to the search
 * callback and closes the search screen. The word list is read once when the view is built, and
 * the container background is set once for the current night-mode setting. The host activity sits
 * in a static field written by newInstance, so newInstance must be called before the view is
 * created.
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
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.home.searchResult.adapter.SearchBuzzAdapter;
import com.galdanix.browser.R;

import java.util.ArrayList;

public class SearchBuzzFragment extends BaseFragment {
    protected RecyclerView listView;
    private SearchBuzzAdapter adapter;

    private LinearLayout container;
    static SearchResActivity host;

    public static SearchBuzzFragment newInstance(SearchResActivity searchResActivity) {

        SearchBuzzFragment fragment = new SearchBuzzFragment();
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
        listView = initGridRecyclerView(R.id.recyclerView, 2, 4);
        // Read once per view creation; nothing here refreshes the adapter afterwards.
        ArrayList<String> list = BrowserApp.getPreferencesStore().getBuzzWords();
        adapter = new SearchBuzzAdapter(getContext(), list);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter's items are the buzz-word strings passed in above, so the cast to
                // String matches its data.
                String query = (String) adapter.getItem(position);
                host.submitSearch(query);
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
