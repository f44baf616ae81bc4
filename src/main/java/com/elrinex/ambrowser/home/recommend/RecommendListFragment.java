/*
 * Shows every stored Recommend row in a list. On a tap it passes the chosen row to
 * RecommendActivity's listener and finishes the activity. The rows are read once, when the view is
 * built.
 */
package com.elrinex.ambrowser.home.recommend;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.custom.base.BaseFragment;
import com.elrinex.ambrowser.home.recommend.adapter.RecommendAdapter;
import com.elrinex.ambrowser.sugar_model.Recommend;
import com.galdanix.browser.R;

public class RecommendListFragment extends BaseFragment {
    protected RecyclerView recyclerView;
    private RecommendAdapter recommendAdapter;
    /**
     * Set by newInstance and shared across instances; the tap handler finishes whichever activity
     * was stored last.
     */
    private static RecommendActivity activity;

    public static RecommendListFragment newInstance(RecommendActivity recommendActivity){
        RecommendListFragment fragment = new RecommendListFragment();
        activity = recommendActivity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView(inflater, container, R.layout.fragment_simple_list);
        bindViews();
        return getRootView();
    }

    private void bindViews() {
        recyclerView = initRecyclerViewWithDecoration(R.id.recyclerView,buildDivider(0));
        recommendAdapter = new RecommendAdapter(context, Recommend.getAll());
        recommendAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Recommend recommend = recommendAdapter.getItem(position);
                // The listener is null when the activity was not opened through createIntent, or
                // was made again after the process ended; the screen still closes.
                if (RecommendActivity.listener != null) {
                    RecommendActivity.listener.onRecommendSelected(recommend);
                }
                // Finishes the stored activity rather than the fragment's host, so it depends on
                // newInstance having run in this process.
                activity.finish();
            }
        });
        recyclerView.setAdapter(recommendAdapter);
    }

    @Override
    public void onNightModeChanged(boolean isNightModeOn) {
    }
}
