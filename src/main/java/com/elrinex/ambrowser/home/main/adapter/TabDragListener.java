/*
 * Reorders and moves Channel tabs by drag and drop among RecyclerViews backed by TabListAdapter.
 * The dragged row's view travels as the drag's local state, and each row container carries its
 * adapter position as a tag; these tags give the source and target indexes. On ACTION_DRAG_ENTERED
 * over another row of the same list, the two items swap at once. On ACTION_DROP the items either
 * swap within one list, or the item is removed from the source and inserted into the target at the
 * row's index or at the end. Exceptions from casts or indexes are caught and printed, and the
 * event still returns true.
 */
package com.elrinex.ambrowser.home.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;

import com.elrinex.ambrowser.data.Channel;
import com.galdanix.browser.R;

import java.util.Collections;
import java.util.List;

public class TabDragListener implements View.OnDragListener {

    /**
     * Set to true on the first drop and never reset in this class; from then on, the final step no
     * longer makes the dragged view visible. TabListAdapter creates a new listener per bind, so
     * the flag belongs to one row container.
     */
    private boolean dragging = false;

    /**
     * The host argument is not stored.
     */
    public TabDragListener(DragHost host) {
    }

    @Override
    public boolean onDrag(View dest, DragEvent event) {
        // Only drop and drag-entered events act. Every other event goes to the visibility step and
        // returns true, which under Android's drag contract keeps this view receiving the rest of
        // the drag.
        int action = event.getAction();

        switch (action) {
            case DragEvent.ACTION_DROP:
                dragging = true;
                try {
                    View target = (View) event.getLocalState();

                    // A drop may land on a row container or on either of the two channel lists.
                    if (dest.getId() == R.id.layoutContainer
                            || dest.getId() == R.id.recyclerViewMyChannel
                            || dest.getId() == R.id.recyclerViewRecommendChannel) {

                        RecyclerView toParent;
                        // A value of -1 means the drop landed on a list rather than a row, so the
                        // item is appended at the end.
                        int toIndex = -1;

                        if (dest.getId() == R.id.recyclerViewMyChannel
                                || dest.getId() == R.id.recyclerViewRecommendChannel) {
                            toParent = (RecyclerView) dest;
                        } else {
                            toParent = (RecyclerView) dest.getParent();
                            // The Integer tag is set by TabListAdapter.bindHolder while editing. A
                            // row without one throws, and the exception is caught below.
                            toIndex = (int) dest.getTag();
                        }
                        // The source list is the dragged view's parent, so the dragged view must
                        // still be attached to a RecyclerView.
                        RecyclerView fromParent = (RecyclerView) target.getParent();
                        TabListAdapter fromAdapter = (TabListAdapter) fromParent.getAdapter();
                        int fromIndex = (int) target.getTag();
                        Channel channel = (Channel) fromAdapter.getItem(fromIndex);
                        List<Channel> fromItems = fromAdapter.getItems();

                        // When fromIndex equals toIndex, control goes to the else branch, which
                        // removes the item and puts it back at the same index.
                        if (fromParent == toParent && fromIndex != toIndex && toIndex != -1) {
                            //Swap
                            Collections.swap(fromItems, fromIndex, toIndex);
                            // For fromIndex 2 and toIndex 5, this move slides rows 3 to 5 up by
                            // one. The row that held index 5 then sits at 4, which is the toIndex
                            // - 1 that the next line moves back to 2.
                            fromAdapter.notifyItemMoved(fromIndex, toIndex);
                            // Rows further apart take a second move, of the row from toIndex to fromIndex.
                            // Neither row is rebound, so their tags are set to the new positions here.
                            if (Math.abs(fromIndex - toIndex) > 1) fromAdapter.notifyItemMoved(fromIndex < toIndex ? toIndex - 1 : toIndex + 1, fromIndex);
                            target.setTag(toIndex);
                            dest.setTag(fromIndex);
                            // Returning here skips the visibility step at the end of the method.
                            return true;
                        } else {
                            //Remove from source
                            fromItems.remove(fromIndex);
                            // Reached for cross-list drops and for drops on a list's empty area.
                            // In that second case with one list, fromItems and toItems are the same
                            // list, so the item moves to the end.
                            fromAdapter.setItems(fromItems);
                            // The full refresh rebinds rows, so their position tags match the
                            // shortened list again.
                            fromAdapter.notifyDataSetChanged();

                            //Add to destination at toIndex
                            TabListAdapter toAdapter = (TabListAdapter) toParent.getAdapter();
                            // For example, dropping item 3 of one list on row 1 of the other
                            // removes it from the first list and inserts it at 1, shifting the
                            // later rows of the target down by one.
                            List<Channel> toItems = toAdapter.getItems();

                            if (toIndex >= 0) {
                                toItems.add(toIndex, channel);
                            } else {
                                toItems.add(channel);
                            }

                            toAdapter.setItems(toItems);
                            toAdapter.notifyDataSetChanged();

                            //Show item
                            dest.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // At this point dragging is already true, so the step below leaves the dragged
                // view as it is.
                break;

            case DragEvent.ACTION_DRAG_ENTERED:
                try {
                    // Entering only acts on row containers, which reorders a single list live
                    // while the pointer passes over its rows. Entering a list's empty area does
                    // nothing.
                    View target = (View) event.getLocalState();

                    if (dest.getId() == R.id.layoutContainer) {

                        RecyclerView toParent = (RecyclerView) dest.getParent();
                        int toIndex = (int) dest.getTag();

                        RecyclerView fromParent = (RecyclerView) target.getParent();
                        TabListAdapter fromAdapter = (TabListAdapter) fromParent.getAdapter();
                        int fromIndex = (int) target.getTag();
                        Channel channel = (Channel) fromAdapter.getItem(fromIndex);
                        List<Channel> fromItems = fromAdapter.getItems();

                        if (fromParent == toParent && fromIndex != toIndex) {
                            //Swap
                            Collections.swap(fromItems, fromIndex, toIndex);
                            fromAdapter.notifyItemMoved(fromIndex, toIndex);
                            // Rows further apart take a second move, of the row from toIndex to fromIndex.
                            // Neither row is rebound, so their tags are set to the new positions here.
                            if (Math.abs(fromIndex - toIndex) > 1) fromAdapter.notifyItemMoved(fromIndex < toIndex ? toIndex - 1 : toIndex + 1, fromIndex);
                            target.setTag(toIndex);
                            dest.setTag(fromIndex);
                            return true;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            default:
                break;
        }

        // Runs for every event that did not return early, until this listener has handled a drop.
        if (!dragging && event.getLocalState() != null) {
            //Show previous item
            ((View) event.getLocalState()).setVisibility(View.VISIBLE);
        }

        // Returning true accepts every drag event, including the ones this listener ignores.
        return true;
    }

    /**
     * Has no members and serves only as the constructor's parameter type.
     */
    public interface DragHost {

    }
}
