/*
 * Shows a list of strings as text tags, giving each tag a background colour from a fixed palette
 * of six, taken in turn. The base list adapter supplies the data list, the item lookup and the
 * inflation of the layout passed to its constructor; this class only builds and fills the holder.
 */
package com.elrinex.ambrowser.home.adapter;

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

public class ColorTagAdapter extends BaseListAdapter {
    /**
     * Filled once in the constructor. Binding indexes it by position modulo six, so it must hold
     * at least six colours.
     */
    ArrayList<Integer> colors = new ArrayList<>();

    public ColorTagAdapter(Context context, List list) {
        super(context, list, R.layout.search_res_fragment_searcg_buzz_item);
        colors.add(Color.parseColor("#70DBC4"));
        colors.add(Color.parseColor("#FFB15B"));
        colors.add(Color.parseColor("#FF979A"));
        colors.add(Color.parseColor("#8DD256"));
        colors.add(Color.parseColor("#83CEFF"));
        colors.add(Color.parseColor("#A88DE5"));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder, which onCreateViewHolder returns, only builds
        // ColorTagViewHolder.
        bindItemHolder((ColorTagViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ColorTagViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ColorTagViewHolder(getContext(), inflateDefaultView(parent));
    }

    public void bindItemHolder(ColorTagViewHolder holder, int position) {
        String tag = (String) getItem(position);
        // Position 7 gives 7 % 6 = 1, the second colour, so the colours repeat every six tags.
        holder.nameView.setBackgroundColor(colors.get(position % 6));
        holder.nameView.setText(tag);
    }

    class ColorTagViewHolder extends BaseListAdapter.ItemHolder {
        private TextView nameView;

        ColorTagViewHolder(Context context, View itemView) {
            super(context, itemView);
            nameView = (TextView) itemView.findViewById(R.id.textName);
        }
    }
}
