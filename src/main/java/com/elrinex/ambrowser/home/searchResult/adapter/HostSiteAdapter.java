/*
 * Shows site entries in a RecyclerView list, each row with a name, its URL and a favicon.
 * onCreateViewHolder inflates the adapter's default layout into a HostSiteViewHolder, and
 * onBindViewHolder casts the holder back to that type and fills it through bindView. Text colours
 * follow the night-mode flag at bind time. The URL is then set again on the colour text view
 * together with the current search keyword.
 */
package com.elrinex.ambrowser.home.searchResult.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.data.SiteEntry;
import com.elrinex.ambrowser.view.ColorTextView;
import com.galdanix.browser.R;

import java.util.List;

public class HostSiteAdapter extends BaseListAdapter {

    /**
     * Starts empty. setKeyword only stores the new value, so rows already on screen keep the old
     * keyword until RecyclerView binds them again.
     */
    private String keyword = "";
    private Context context;

    public HostSiteAdapter(Context context, List items) {
        super(context, items, R.layout.hostsite_item);
        this.context=context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindView((HostSiteViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public HostSiteViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new HostSiteViewHolder(getContext(), inflateDefaultView(parent));
    }

    public void setKeyword(String key) {
        keyword = key;
    }

    public void bindView(HostSiteViewHolder holder, int position) {
        // Every item in the list must be a SiteEntry, otherwise this cast throws.
        SiteEntry siteEntry = (SiteEntry) getItem(position);
        holder.name.setText(siteEntry.getName());
        holder.url.setText(siteEntry.getUrl());
        BrowserApp.getImageLoader().loadFavicon(holder.icon, siteEntry.getUrl());
        // The colour is chosen on each bind, so a recycled row picks up a night-mode switch the
        // next time it is bound.
        if (Events.NightMode.isNightMode()) {
            holder.name.setTextColor(BrowserUtils.getColor(context,R.color.white));
            holder.url.setTextColor(BrowserUtils.getColor(context,R.color.white));
        } else {
            holder.name.setTextColor(BrowserUtils.getColor(context,R.color.gray));
            holder.url.setTextColor(BrowserUtils.getColor(context,R.color.gray));
        }
        // Highlight the keyword inside the url
        holder.url.setText(siteEntry.getUrl(), keyword, "#f06000");
    }

    class HostSiteViewHolder extends ItemHolder {
        private ImageView icon;
        private TextView name;
        private ColorTextView url;

        HostSiteViewHolder(Context context, View view) {
            super(context, view);
            icon = (ImageView) view.findViewById(R.id.imageView);
            name = (TextView) view.findViewById(R.id.textName);
            url = (ColorTextView) view.findViewById(R.id.textUrl);
        }
    }
}
