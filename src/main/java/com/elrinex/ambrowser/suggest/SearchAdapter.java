/*
 * Shows query strings in rows built from a layout chosen by the caller, with text and add-icon
 * colors picked for night or day mode. The create and bind callbacks forward to newViewHolder and
 * bindView. Night mode is read on each bind, so rows bound after a mode change take the new
 * colors.
 */
package com.elrinex.ambrowser.suggest;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.galdanix.browser.R;

import java.util.List;

public class SearchAdapter extends BaseListAdapter<String, SearchAdapter.SearchViewHolder> {

    private Context context;

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        bindView(holder, position);
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * The layout must hold a view with id textName; the add icon with id searchAdd may be left
     * out.
     */
    public SearchAdapter(Context context, List<String> list, int layoutResId) {
        super(context, list, layoutResId);
        this.context = context;
    }

    public SearchViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new SearchViewHolder(getContext(), inflateDefaultView(parent));
    }

    public void bindView(SearchViewHolder viewHolder, int position) {
        // Both branches set the text color and the icon, so a holder bound earlier in the other
        // mode is recolored.
        if(Events.NightMode.isNightMode()) {
            viewHolder.nameView.setTextColor(BrowserUtils.getColor(context, R.color
                    .white));
            // addButton is null when the caller's layout has no searchAdd view, since findViewById
            // returns null for a missing id.
            if(viewHolder.addButton!=null)
             viewHolder.addButton.setImageResource(R.drawable
                    .search_add_white);
        }
        else {
            viewHolder.nameView.setTextColor(BrowserUtils.getColor(context, R.color.gray));
            if(viewHolder.addButton!=null)
                viewHolder.addButton.setImageResource(R.drawable
                    .search_add);
        }
        // The text is set last, after the colors, from the string at this position.
        String query = getItem(position);
        viewHolder.nameView.setText(query);
    }

    class SearchViewHolder extends BaseListAdapter.ItemHolder{
        private TextView nameView;
        private ImageView addButton;

        SearchViewHolder(Context context, View view) {
            super(context, view);
            nameView = (TextView) view.findViewById(R.id.textName);
            addButton = (ImageView) view.findViewById(R.id.searchAdd);
        }
    }
}
