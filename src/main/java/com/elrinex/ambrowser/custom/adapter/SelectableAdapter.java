package com.elrinex.ambrowser.custom.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the selection as a set of adapter positions. Positions are not shifted when items are
 * inserted or removed.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final String TAG = SelectableAdapter.class.getSimpleName();

    // Selection of the Adapter
    private SparseBooleanArray selected;

    public SelectableAdapter() {
        this.selected = new SparseBooleanArray();
    }

    /**
     * Indicates if the item at position position is selected
     *
     * @param position Position of the item to check
     * @return true if the item is selected, false otherwise
     */
    public boolean isSelected(int position) {
        // Builds the full selection list on every call, so the cost grows with the number
        // selected.
        return getSelectedItems().contains(position);
    }

    /**
     * Toggle the selection status of the item at a given position
     *
     * @param position Position of the item to toggle the selection status for
     */
    public void toggleSelection(int position) {
        // Only true values are stored. Deleting keeps getSelectedCount equal to the number
        // selected.
        if (selected.get(position, false)) {
            selected.delete(position);
        } else {
            selected.put(position, true);
        }
        notifyItemChanged(position);
    }

    /**
     * Adds a position to selected list
     */
    public void select(int position) {
        selected.delete(position);
        selected.put(position, true);
        notifyItemChanged(position);

    }

    public void clearSelections() {
        // Taken before clear so the formerly selected rows can still be notified to rebind.
        List<Integer> selection = getSelectedItems();
        selected.clear();
        for (Integer i : selection) {
            notifyItemChanged(i);
        }
    }

    /**
     * Count the selected items
     *
     * @return Selected items count
     */
    public int getSelectedCount() {
        return selected.size();
    }

    /**
     * Indicates the list of selected items
     *
     * @return List of selected item positions
     */
    public List<Integer> getSelectedItems() {
        // Keys come out in ascending order, as SparseBooleanArray keeps them sorted.
        List<Integer> items = new ArrayList<>(selected.size());
        for (int i = 0; i < selected.size(); i++) {
            items.add(selected.keyAt(i));
        }

        return items;
    }
}
