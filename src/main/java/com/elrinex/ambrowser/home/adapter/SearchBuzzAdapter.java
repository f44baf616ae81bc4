/*
 * Lists History entries, each as a name next to an image that the app-wide image loader fetches
 * from the entry's url. As in the other list adapters, onCreateViewHolder inflates the base
 * adapter's default layout into a typed holder, and onBindViewHolder casts that holder back and
 * fills it from the item at that position.
 */
package com.elrinex.ambrowser.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.sugar_model.History;
import com.galdanix.browser.R;

import java.util.List;

public class SearchBuzzAdapter extends BaseListAdapter {
    public SearchBuzzAdapter(Context context, List list) {
        super(context, list, R.layout.widget_home_search_buzz_item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder only returns SearchBuzzViewHolder.
        bindItemHolder((SearchBuzzViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public SearchBuzzViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new SearchBuzzViewHolder(getContext(), inflateDefaultView(parent));
    }

    public void bindItemHolder(SearchBuzzViewHolder holder, int position) {
        // Every item must be a History; any other type in the list fails this cast when its row is
        // bound.
        History buzz = (History) getItem(position);
        holder.nameView.setText(buzz.getName());
        // The entry's url is handed to the loader as the image source.
        BrowserApp.getImageLoader().loadImage(holder.imageView, buzz.getUrl());
    }

    class SearchBuzzViewHolder extends BaseListAdapter.ItemHolder {
        private ImageView imageView;
        private TextView nameView;

        SearchBuzzViewHolder(Context context, View itemView) {
            super(context, itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            nameView = (TextView) itemView.findViewById(R.id.textName);
        }
    }
}
