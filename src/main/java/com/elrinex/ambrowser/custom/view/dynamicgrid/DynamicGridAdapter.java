/*
 * Abstract BaseAdapter over a private ArrayList copy of the given items; subclasses supply getView
 * and read rows through getItem. Each mutator changes the list and then calls notifyDataSetChanged
 * so the grid redraws.
 */
package com.elrinex.ambrowser.custom.view.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for DynamicGridView over its own copy of the items; every change redraws the grid.
 */
public abstract class DynamicGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Object> items = new ArrayList<>();
    private final int columnCount;

    protected DynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
        // A null list starts the adapter empty instead of failing.
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public Context getContext() {
        return context;
    }

    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever items before it are added or removed.
        return position;
    }

    public List<Object> getItems() {
        // Returns the live list; changes made through it skip notifyDataSetChanged until a later
        // mutator or the caller notifies.
        return items;
    }

    public void setItems(List<?> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void add(Object item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void add(int position, Object item) {
        // ArrayList rules apply: position may run from 0 to getCount(), otherwise
        // IndexOutOfBoundsException is thrown.
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void remove(Object item) {
        // Removes only the first item that matches by equals; an absent item still triggers a
        // redraw.
        items.remove(item);
        notifyDataSetChanged();
    }
}
