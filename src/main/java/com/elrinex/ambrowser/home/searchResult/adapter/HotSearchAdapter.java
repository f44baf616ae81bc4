/*
 * Shows hot sites in cells that each hold a site name, an icon and a divider. Holders are created
 * from the default inflated view and bound by casting back to HotItemViewHolder. The name and
 * divider colours follow the night-mode flag, and whether the divider shows depends on the item's
 * place within each group of three.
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
import com.galdanix.browser.R;

import java.util.List;

public class HotSearchAdapter extends BaseListAdapter {

    private Context context;

    public HotSearchAdapter(Context context, List items) {
        super(context, items, R.layout.search_res_fragment_hot_item);
        this.context=context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindView((HotItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public HotItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new HotItemViewHolder(getContext(), inflateDefaultView(parent));
    }

    public void bindView(HotItemViewHolder holder, int position) {
        // Both the text and divider colours are set on every bind because holders are recycled
        // across positions and across mode changes.
        if (Events.NightMode.isNightMode()) {
            holder.name.setTextColor(BrowserUtils.getColor(context,R.color.white));
            holder.divider.setBackgroundColor(BrowserUtils.getColor(context,R.color.divider_dark));
        } else {
            holder.name.setTextColor(BrowserUtils.getColor(context,R.color.gray));
            holder.divider.setBackgroundColor(BrowserUtils.getColor(context,R.color.divider_light));
        }

        // Items must be SiteEntry instances. The icon is loaded from the entry's icon URL, not
        // from a favicon lookup of its site URL.
        SiteEntry siteEntry = (SiteEntry) getItem(position);
        holder.name.setText(siteEntry.getName());
        BrowserApp.getImageLoader().loadImage(holder.icon, siteEntry.getIconUrl());
        // Hide the divider after the last item of each row of three
        if (position % 3 == 2) {
            // Positions 2, 5, 8 and so on land here. For position 4, 4 % 3 is 1, so its divider
            // stays visible. INVISIBLE keeps the divider's space in the layout.
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            // This reset is needed because a holder hidden at position 2 may later be reused for
            // position 3.
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    class HotItemViewHolder extends ItemHolder {
        private ImageView icon;
        private TextView name;
        private View divider;

        HotItemViewHolder(Context context, View view) {
            super(context, view);
            icon = (ImageView) view.findViewById(R.id.imageView);
            name = (TextView) view.findViewById(R.id.textName);
            divider = view.findViewById(R.id.divider);
        }
    }
}
