/*
 * Shows Recommend entries as rows of a RecyclerView list, on top of BaseListAdapter, which is
 * handed the list and the row layout in the constructor. onCreateViewHolder wraps a
 * default-inflated row in a holder that looks up its four child views once. onBindViewHolder then
 * fills the name, URL and icon for the item at that position, and shows a check area only for
 * entries whose added() is true.
 */
package com.elrinex.ambrowser.home.recommend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.sugar_model.Recommend;
import com.galdanix.browser.R;

import java.util.List;

public class RecommendAdapter extends BaseListAdapter<Recommend, RecommendAdapter.RecommendViewHolder> {

    public RecommendAdapter(Context mContext, List<Recommend> list) {
        super(mContext, list, R.layout.recommend_item);
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecommendViewHolder(getContext(), inflateDefaultView(parent));
    }

    @Override
    public void onBindViewHolder(RecommendViewHolder holder, int position) {
        Recommend recommend = getItem(position);
        holder.nameView.setText(recommend.getName());
        holder.urlView.setText(recommend.getUrl());
        BrowserApp.getImageLoader().loadImage(holder.imageView, recommend.getIcon());
        // Both branches set the visibility because holders are reused. If a row that showed an
        // added entry were rebound to one that is not added, it would keep its check visible.
        if (!recommend.added()) {
            holder.checkLayout.setVisibility(View.GONE);
        } else {
            holder.checkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the row's child views once, when the holder is built, so that each bind only sets
     * their content.
     */
    class RecommendViewHolder extends ItemHolder {
        private SimpleDraweeView imageView;
        private TextView nameView;
        private TextView urlView;
        private LinearLayout checkLayout;

        RecommendViewHolder(Context context, View view) {
            super(context, view);
            imageView = (SimpleDraweeView) view.findViewById(R.id.imageView);
            nameView = (TextView) view.findViewById(R.id.textName);
            urlView = (TextView) view.findViewById(R.id.textUrl);
            checkLayout = (LinearLayout) view.findViewById(R.id.layoutCheck);
        }
    }
}
