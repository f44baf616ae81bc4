/*
 * Binds a list of Channel items to rows inflated from row_interest and forwards taps to an
 * ItemClickListener as the row's adapter position. ChannelHolder builds and fills each row, and
 * this adapter attaches click handlers to the holder's detail area and check box. The adapter
 * keeps the list reference it was given, so changes made to that list appear only after the caller
 * notifies the adapter.
 */
package com.elrinex.ambrowser.home.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrinex.ambrowser.data.Channel;
import com.galdanix.browser.R;

import java.util.ArrayList;

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Channel> items;
    private ItemClickListener listener;
    private Context context;

    public ChannelAdapter(Context context, ArrayList<Channel> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so all rows share one holder pool and
        // onCreateViewHolder can ignore viewType.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return ChannelHolder.create(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_interest, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ChannelHolder menuHolder = (ChannelHolder) holder;
        menuHolder.bind(items.get(position), context);
        // Both lambdas capture the position passed to this bind, so a tap reports that index until
        // the row is bound again.
        menuHolder.detail.setOnClickListener((view) -> onCloseClick(position, view));
        menuHolder.checkBox.setOnClickListener((view)-> onItemClick(position, view));
    }

    /**
     * This method and onItemClick do the same thing: they pass the position to onPositionClick and
     * ignore the view. With no listener, a tap does nothing.
     */
    final void onCloseClick(int position, View v) {
        if (listener != null) {
            listener.onPositionClick(position);
        }
    }

    final void onItemClick(int position, View v) {
        if (listener != null) {
            listener.onPositionClick(position);
        }
    }

    public int size() {
        // A null list counts as zero rows, so the adapter shows an empty list instead of throwing.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public int getItemCount() {
        return size();
    }

    public interface ItemClickListener {
        void onPositionClick(int position);
    }
}
