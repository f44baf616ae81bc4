/*
 * Turns a layout pass into a height update: registered as a global layout listener, it hands its
 * stored buzz-history list back to the view's updateRecyclerHeight once the tree has been
 * measured.
 */
package com.elrinex.ambrowser.home;

import android.view.ViewTreeObserver;

import java.util.List;

final class BuzzHistoryLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final HomeSearchBuzzHistoryView buzzView;
    private final List buzzHistory;

    private BuzzHistoryLayoutListener(HomeSearchBuzzHistoryView homeSearchBuzzHistoryView, List list) {
        this.buzzView = homeSearchBuzzHistoryView;
        this.buzzHistory = list;
    }

    public static ViewTreeObserver.OnGlobalLayoutListener create(HomeSearchBuzzHistoryView homeSearchBuzzHistoryView, List list) {
        return new BuzzHistoryLayoutListener(homeSearchBuzzHistoryView, list);
    }

    @Override
    public void onGlobalLayout() {
        // Runs on every global layout pass for as long as the listener stays registered.
        buzzView.updateRecyclerHeight(buzzHistory);
    }
}
