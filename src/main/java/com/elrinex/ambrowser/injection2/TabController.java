/*
 * Sits between BrowserActivity and TabManager. It keeps the shown mode (normal or incognito) in
 * step with the manager, and turns URLs and intents into opened or selected tabs. New tabs are
 * appended and, when asked, selected as the last index of their mode. At start, handleStartIntent
 * restores saved tabs, then opens the intent URL or a home tab, and finally calls
 * onTabsInitialized.
 */
package com.elrinex.ambrowser.injection2;

import android.content.Intent;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Opens, switches and restores the browser's tabs in the mode shown (normal or incognito), and
 * handles the intents the browser is started with.
 */
public class TabController {
    @Inject
    public AppPreferences preferences;
    @Inject
    public Bus bus;

    private final BrowserActivity activity;
    private final TabManager tabManager;
    private boolean incognito;
    private boolean tabCreated;

    public TabController(BrowserActivity activity, boolean incognito) {
        BrowserApp.getAppComponent().inject(this);
        this.activity = activity;
        this.tabManager = activity.getTabManager();
        // Sets the manager's activity and mode fields directly, so the manager and this controller
        // share one view of the mode.
        tabManager.activity = activity;
        setIncognito(incognito);
    }

    public boolean isIncognito() {
        return incognito;
    }

    public void setIncognito(boolean incognito) {
        this.incognito = incognito;
        // Both copies of the incognito flag are updated together, so the manager and this
        // controller never hold different modes.
        tabManager.incognito = incognito;
    }

    public void setTabCreated(boolean isCreated) {
        tabCreated = isCreated;
    }

    /**
     * Reports the tab counts of both modes to the screen.
     */
    public void updateTabs() {
        tabManager.countChanged();
        activity.onTabsUpdated();
    }

    public void destroy() {
        tabManager.destroyAll();
    }

    public void loadUrl(String url) {
        openUrl(url, false);
    }

    /**
     * Loads url in the current tab (a new one when there is none); readMode marks a page opened
     * from the news reader.
     */
    public void openUrl(String url, boolean readMode) {
        Tab tab = tabManager.getCurrentTab();
        if (tab == null) {
            newTab(url, incognito, true, readMode);
            return;
        }
        tab.setReadMode(readMode);
        tab.loadUrl(url);
        tabManager.show(tab);
        // The URL bar is updated here as well, because a page only reports its own URL once
        // loading starts.
        activity.updateUrlBar(url, false);
    }

    /**
     * A new tab in the mode shown; isCreated makes it the current tab.
     */
    public void createTab(String url, boolean isCreated) {
        newTab(url, incognito, isCreated, false);
    }

    public void newTab(String url, boolean incognito, boolean isCreated, boolean readMode) {
        Tab tab = tabManager.openTab(activity, url, incognito);
        tab.setReadMode(readMode);
        if (isCreated) {
            // Selects the last position in its mode; for example, with three tabs after opening,
            // it selects index 2.
            switchTab(tabManager.getTabCount(incognito) - 1, incognito);
        }
    }

    public void addTab(Tab tab) {
        tabManager.addTab(tab, incognito);
        switchTab(tabManager.getTabCount(incognito) - 1, incognito);
    }

    public void switchTab(int position, boolean incognito) {
        tabManager.select(position, incognito);
    }

    /**
     * Selects the tab at position in the mode shown. The flag does not change that: its one caller
     * (back on a page without history) passes the incognito mode.
     */
    public void setCurrentTab(int position, boolean isCreated) {
        switchTab(position, incognito);
    }

    /**
     * Stops the current tab's page before the home view replaces it.
     */
    public void resetCurrentTab() {
        Tab tab = tabManager.getCurrentTab();
        if (tab != null) {
            tab.stopLoading();
            tab.setReadMode(false);
        }
    }

    /**
     * A VIEW intent opens its URL in a new tab.
     */
    public void handleIntent(Intent intent) {
        String url = getViewUrl(intent);
        if (url != null) {
            newTab(url, incognito, true, false);
        }
    }

    /**
     * First tabs after a start: the saved tabs when restoring is on, then the intent's URL in a
     * new tab, or a home tab when the mode has none.
     */
    public void handleStartIntent(Intent intent) {
        if (preferences.getRestoreClosed()) {
            for (String url : tabManager.getSavedUrls()) {
                // Restored tabs always open in normal mode and are not selected here.
                tabManager.openTab(activity, url, false);
            }
        }
        String url = getViewUrl(intent);
        if (url != null) {
            newTab(url, incognito, true, false);
        } else if (tabManager.getTabCount(incognito) == 0) {
            newTab(null, incognito, true, false);
        } else {
            // When tabs already exist and there is no URL, the stored current index is selected
            // again so the screen shows it.
            switchTab(tabManager.getCurrentIndex(), incognito);
        }
        activity.onTabsInitialized();
    }

    private static String getViewUrl(Intent intent) {
        // Only ACTION_VIEW intents give a URL; getDataString returns the intent's data URI as a
        // string.
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) {
            return null;
        }
        return intent.getDataString();
    }
}
