/*
 * Generic RecyclerView adapter base over a caller-supplied list of items, with selection state
 * inherited from SelectableAdapter. Each mutator changes that list and then sends the matching
 * notify call, so the RecyclerView updates only what changed. Each ItemHolder registers itself as
 * the click and long-click listener on its row view and forwards the row's layout position to
 * whichever listener was set on the adapter. Subclasses supply onCreateViewHolder and
 * onBindViewHolder, using the inflate helpers and getItem.
 */
package com.elrinex.ambrowser.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseListAdapter<DT, T extends BaseListAdapter.ItemHolder> extends SelectableAdapter<T> {
    private List<DT> items;
    private Context context;
    private int layoutRes;

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(int position);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.longClickListener = onItemLongClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.clickListener = onItemClickListener;
    }

    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    /**
     * The list is held by reference, not copied, so changes made through the adapter show up in
     * the caller's list too.
     */
    public BaseListAdapter(Context context, List<DT> list, int layoutRes) {
        this.items = list;
        this.context = context;
        this.layoutRes = layoutRes;
    }

    /**
     * Leaves layoutRes at 0, so inflateDefaultView has a layout to use only when the
     * three-argument constructor was called.
     */
    public BaseListAdapter(Context context, List<DT> list) {
        this.items = list;
        this.context = context;
    }

    public List<DT> getItems() {
        return items;
    }

    public Context getContext() {
        return context;
    }

    /**
     * A position at or past the end is clamped to the last item: for a 3-item list, getItem(5)
     * returns the item at index 2.
     */
    public DT getItem(int position) {
        if (items.size() > position)
            return items.get(position);
        else
            return items.get(items.size() - 1);
    }

    public View inflateDefaultView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
    }

    public View inflateViewWithLayout(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem(DT item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Appending to an empty list triggers a full refresh; otherwise only the new range is
     * announced. With 4 existing items and 3 new ones, this calls notifyItemRangeInserted(4, 3).
     */
    public void addItems(List<DT> newItems) {
        int oldSize = items.size();
        items.addAll(newItems);
        int newSize = newItems.size();
        if(oldSize==0)
            notifyDataSetChanged();
        else
        notifyItemRangeInserted(oldSize,newSize);
    }

    /**
     * Swaps in the given list itself, so later addItem and removeItem calls mutate the caller's
     * list.
     */
    public void setItems(List<DT> newItems) {
        items = newItems;
        notifyDataSetChanged();
    }

    /**
     * index must be in range. Removal shifts later items down by one, and notifyItemRemoved lets
     * the list animate that shift.
     */
    public void removeItem(int index) {
        items.remove(index);
        notifyItemRemoved(index);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void clearAllItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Inner rather than static, so each holder can reach its adapter's listeners through
     * BaseListAdapter.this.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        protected Context context;
        protected View itemView;

        public ItemHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            this.itemView = itemView;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition is the row's position as last laid out, which can lag behind the
            // adapter's data while updates are pending.
            int position = getLayoutPosition();
            if (BaseListAdapter.this.clickListener != null)
                BaseListAdapter.this.clickListener.onItemClick(position);
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getLayoutPosition();
            if (BaseListAdapter.this.longClickListener != null)
                BaseListAdapter.this.longClickListener.onItemLongClick(position);
            // Returning true marks the long press as consumed, so no ordinary click follows it,
            // even when no long-click listener is set.
            return true;
        }
    }
}
