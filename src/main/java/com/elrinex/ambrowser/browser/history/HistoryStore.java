/*
 * Holds only the Context it was built with; as a @Singleton, one component hands the same instance
 * to every injection point.
 */
package com.elrinex.ambrowser.browser.history;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The history store handed to the browser, its tabs and the link menu. History rows themselves are
 * kept by sugar_model.History.
 */
@Singleton
public class HistoryStore {
    final Context context;

    @Inject
    public HistoryStore(Context context) {
        this.context = context;
    }
}
