/*
 * Shows a list of plain strings as labels, each with a background colour picked by position from a
 * fixed palette. The constructor fills the palette. Binding casts the holder to
 * SearchBuzzViewHolder and the item to String.
 */
package com.elrinex.ambrowser.home.searchResult.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.galdanix.browser.R;

import java.util.ArrayList;
import java.util.List;

public class SearchBuzzAdapter extends BaseListAdapter {

    /**
     * Holds six colours in cycle order. bindView indexes this list with position % 6, so it must
     * hold at least six entries.
     */
    ArrayList<Integer> colors = new ArrayList<>();

    public SearchBuzzAdapter(Context context, List items) {
        super(context, items, R.layout.search_res_fragment_searcg_buzz_item);
        colors.add(Color.parseColor("#70DBC4"));
        colors.add(Color.parseColor("#FFB15B"));
        colors.add(Color.parseColor("#FF979A"));
        colors.add(Color.parseColor("#8DD256"));
        colors.add(Color.parseColor("#83CEFF"));
        colors.add(Color.parseColor("#A88DE5"));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindView((SearchBuzzAdapter.SearchBuzzViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public SearchBuzzAdapter.SearchBuzzViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new SearchBuzzAdapter.SearchBuzzViewHolder(getContext(), inflateDefaultView(parent));
    }

    public void bindView(SearchBuzzAdapter.SearchBuzzViewHolder holder, int position) {
        // Items must be Strings; any other type makes this cast throw.
        String word = (String) getItem(position);
        // Colours repeat every six rows: position 7 gives 7 % 6 = 1, the second palette entry, the
        // same colour as position 1.
        holder.name.setBackgroundColor(colors.get(position % 6));
        holder.name.setText(word);
    }

    class SearchBuzzViewHolder extends ItemHolder {
        private TextView name;

        SearchBuzzViewHolder(Context context, View view) {
            super(context, view);
            name = (TextView) view.findViewById(R.id.textName);
        }
    }
}
