/*
 * Binds History records to list rows that show a favicon, a page name and a URL.
 * onCreateViewHolder inflates the history_item layout into a HistoryViewHolder, and
 * onBindViewHolder fills it, picking text colors from the current theme on each bind. The context
 * passed to the constructor is kept for color lookups during binding.
 */
package com.elrinex.ambrowser.home.history.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.sugar_model.History;
import com.galdanix.browser.R;

import java.util.List;

public class HistoryAdapter extends BaseListAdapter {

    /**
     * Kept alongside the base class's context for the BrowserUtils.getColor calls made during
     * bind.
     */
    private Context context;

    private int itemBackgroundColor;

    public HistoryAdapter(Context context, List data) {

        super(context, data, R.layout.history_item);

        this.context = context;
        this.itemBackgroundColor = BrowserUtils.getColor(context, R.color.night_item_list);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because createHolder returns a HistoryViewHolder for every view type.
        bindHolder((HistoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(getContext(), inflateDefaultView(parent));
    }

    public void bindHolder(HistoryViewHolder holder, int position) {

        // Night mode: lighter text on the dark background
        if (Events.currentTheme.isNightMode()) {
            holder.nameView.setTextColor(Color.LTGRAY);
            holder.urlView.setTextColor(Color.LTGRAY);
        } else {
            // Both branches set colors, so a holder recycled after a theme change never keeps the
            // other theme's text color.
            holder.nameView.setTextColor(BrowserUtils.getColor(context, R.color.gray));
            holder.urlView.setTextColor(BrowserUtils.getColor(context, R.color.gray));
        }

        History item = (History) getItem(position);

        holder.nameView.setText(item.getName());
        holder.urlView.setText(item.getUrl());

        // Requests the favicon for this entry's URL into the icon view on every bind, including
        // for recycled rows.
        BrowserApp.getImageLoader().loadFavicon(holder.icon, item.getUrl());
    }

    /**
     * Looks up the three row views by id once when the holder is made, so bindHolder only reads
     * the cached references.
     */
    class HistoryViewHolder extends ItemHolder {

        private ImageView icon;
        private TextView nameView;
        private TextView urlView;

        HistoryViewHolder(Context context, View itemView) {
            super(context, itemView);

            icon = (ImageView) itemView.findViewById(R.id.imageView);
            nameView = (TextView) itemView.findViewById(R.id.textName);
            urlView = (TextView) itemView.findViewById(R.id.textUrl);
        }
    }

}
