/*
 * Shows query strings as rows with a selector background, picking the light or plain selector and
 * a white or gray text color by night mode. The create and bind callbacks forward to newViewHolder
 * and bindView, and the holder finds its views once by id. Night mode and the platform level are
 * read on each bind, so rows bound after a mode change take the new look.
 */
package com.elrinex.ambrowser.suggest;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.galdanix.browser.R;

import java.util.List;

public class SearchItemAdapter extends BaseListAdapter<String, SearchItemAdapter.SearchItemViewHolder> {

    private Context context;

    @Override
    public void onBindViewHolder(SearchItemViewHolder holder, int position) {
        bindView(holder, position);
    }

    @Override
    public SearchItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public SearchItemAdapter(Context context, List<String> list, int layoutResId) {
        super(context, list, layoutResId);
        this.context = context;
    }

    public SearchItemViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new SearchItemViewHolder(getContext(), inflateDefaultView(parent));
    }

    public void bindView(SearchItemViewHolder viewHolder, int position) {
        // setBackground exists only from API 16 (Jelly Bean); below it the older
        // setBackgroundDrawable is used, so both branches pick the call by this level.
        int SDK_INT = Build.VERSION.SDK_INT;
        // In night mode the text turns white and the light selector variant is used; both branches
        // set color and background, so a reused holder is restyled.
        if(Events.NightMode.isNightMode()) {
            viewHolder.nameView.setTextColor(BrowserUtils.getColor(context, R.color
                    .white));
            if(SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                viewHolder.nameView.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.selector_search_res_dynamic_item1_light));
            }
            else {
                viewHolder.nameView.setBackground(context.getResources()
                        .getDrawable(R.drawable.selector_search_res_dynamic_item1_light));
            }
        }
        else {
            // Outside night mode the text is gray and the plain selector is used.
            viewHolder.nameView.setTextColor(BrowserUtils.getColor(context, R.color.gray));
            if(SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                viewHolder.nameView.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable
                        .selector_search_res_dynamic_item1));
            }
            else {
                viewHolder.nameView.setBackground(context.getResources()
                        .getDrawable(R.drawable
                        .selector_search_res_dynamic_item1));
            }
        }

        // The string at this position becomes the row's text after the styling is applied.
        String query = getItem(position);
        viewHolder.nameView.setText(query);
    }

    /**
     * Holds the name view and the view with id searchAdd, both found once when the holder is made.
     */
    class SearchItemViewHolder extends BaseListAdapter.ItemHolder{
        private TextView nameView;
        private ImageView addButton;

        SearchItemViewHolder(Context context, View view) {
            super(context, view);
            nameView = (TextView) view.findViewById(R.id.textName);
            addButton = (ImageView) view.findViewById(R.id.searchAdd);
        }
    }
}
