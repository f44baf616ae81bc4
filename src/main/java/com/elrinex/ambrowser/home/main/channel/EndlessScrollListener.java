/*
 * Reports scroll position to a ScrollCallback on every scroll event, reading positions from the
 * RecyclerView's layout manager, which must be a LinearLayoutManager for the cast to succeed. The
 * two end-of-list callbacks are suppressed while the adapter is empty, but onScrollPastThreshold
 * fires on every event either way.
 */
package com.elrinex.ambrowser.home.main.channel;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elrinex.ambrowser.home.main.adapter.NewsFeedAdapter;

public class EndlessScrollListener extends RecyclerView.OnScrollListener {
    NewsFeedAdapter adapter;
    ScrollCallback callback;
    public EndlessScrollListener(NewsFeedAdapter adapter, ScrollCallback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisisbleItem = layoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = layoutManager.getChildCount();
        int itemCount = layoutManager.getItemCount();
        // Counts the items left below the visible window: with 20 items, first visible 14 and 4 on
        // screen, 20-(4+14)=2, at most 3, so onNearEnd fires, and it fires again on every scroll
        // while that holds.
        if (itemCount - (visibleItemCount + firstVisisbleItem) <= 3 && adapter.getItemCount() > 0) {
           callback.onNearEnd();

        }
        // A remainder of 0 also satisfies the check above, so onEndReached always comes right
        // after onNearEnd in the same call.
        if (itemCount - (visibleItemCount + firstVisisbleItem) == 0 && adapter.getItemCount() > 0) {
            callback.onEndReached();
        }
        if (firstVisisbleItem > 5) {
            callback.onScrollPastThreshold(true);
        } else {
            callback.onScrollPastThreshold(false);
        }

    }

    public interface ScrollCallback {
        public void onNearEnd();
        public void onScrollPastThreshold(boolean beyond);
        public void onEndReached();
    }
}
