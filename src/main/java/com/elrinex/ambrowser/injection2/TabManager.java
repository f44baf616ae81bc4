/*
 * Keeps two ordered tab lists, normal and incognito, each with its own current index, and drives
 * the browser screen when tabs are opened, deleted, selected or shown. TabController sets which
 * mode is visible and the activity field, which every add, delete and select reports to, so one of
 * these must happen before those calls. openTab appends through addTab, select moves a mode's
 * index and calls show, and deleteTab repairs the index after a removal. saveTabs writes the
 * normal tabs' urls to a Bundle file, and getSavedUrls reads that list back on the next start.
 */
package com.elrinex.ambrowser.injection2;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.browser.history.HistoryStore;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.files.BundleStorage;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.utils.Logger;
import com.elrinex.ambrowser.utils.UrlUtils;
import com.squareup.otto.Bus;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

/**
 * The normal and the incognito tab lists, the current tab of each and the tabs saved for the next
 * start. Only the mode TabController has set (incognito) is shown.
 */
public class TabManager {
    /**
     * Name of the saved-tabs file; getSavedUrls looks for it in the app's files directory, so
     * saveTabs and clearSavedState must address the same place through BundleStorage.
     */
    private static final String SAVED_TABS = "SAVED_TABS.parcel";
    /**
     * Key of the url list inside the saved Bundle, used by both the write and the read.
     */
    private static final String KEY_URLS = "URLS";

    @Inject
    AppPreferences preferences;
    @Inject
    HistoryStore historyStore;
    @Inject
    Bus bus;
    @Inject
    Application application;

    /**
     * Tab order in these lists is the position that the activity callbacks and the indexes refer
     * to.
     */
    private final List<Tab> normalTabs = new ArrayList<>();
    private final List<Tab> incognitoTabs = new ArrayList<>();
    /**
     * A value of -1 means the mode has no current tab; addTab sets it to 0 for the first tab, and
     * deleteTab and destroyAll set it back to -1 when the list empties.
     */
    private int normalIndex = -1;
    private int incognitoIndex = -1;
    /**
     * Tab shown before the current one, used only by getLastTabIndex; deleteTab and destroyAll
     * clear it so it never points at a destroyed tab.
     */
    private Tab lastTab;
    /**
     * The mode shown now and the screen the tabs report to; both set by TabController.
     */
    boolean incognito;
    /**
     * A null value makes addTab, deleteTab and select throw a NullPointerException on their first
     * callback.
     */
    BrowserActivity activity;

    public TabManager() {
        // The fields are injected as soon as the object is built, so they are ready before any tab
        // is opened.
        BrowserApp.getAppComponent().inject(this);
    }

    /**
     * Returns the live list itself, so adding to or removing from it changes the manager's state.
     */
    private List<Tab> tabs(boolean incognito) {
        return incognito ? incognitoTabs : normalTabs;
    }

    private void setIndex(boolean incognito, int index) {
        if (incognito) {
            incognitoIndex = index;
        } else {
            normalIndex = index;
        }
    }

    public Tab getCurrentTab() {
        List<Tab> tabs = tabs(incognito);
        int index = getCurrentIndex();
        // The range check turns an index of -1, or one past a shrunken list, into null instead of
        // an exception.
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    /**
     * Index of the current tab in the current mode's list, -1 when it is empty.
     */
    public int getCurrentIndex() {
        return incognito ? incognitoIndex : normalIndex;
    }

    public Collection<Tab> getNormalTabs() {
        // Returns the field itself rather than a copy, so callers see later adds and removes.
        return normalTabs;
    }

    public Collection<Tab> getIncognitoTabs() {
        return incognitoTabs;
    }

    public int getTabCount(boolean incognito) {
        return tabs(incognito).size();
    }

    /**
     * The tab shown before the current one in this mode, else its neighbour.
     */
    public int getLastTabIndex() {
        List<Tab> tabs = tabs(incognito);
        // A lastTab from the other mode, or one already deleted, is not found and gives -1 here.
        int index = tabs.indexOf(lastTab);
        if (index >= 0 && index != getCurrentIndex()) {
            return index;
        }
        // Fallback example: with three tabs, current index 0 and no usable lastTab, this returns
        // 2, the last tab; with current index 2 it returns 1. With an empty list both indexes are
        // -1, so the result is -1.
        return getCurrentIndex() > 0 ? getCurrentIndex() - 1 : tabs.size() - 1;
    }

    /**
     * Adds a tab at the end of the mode's list and loads url unless it is blank. The current tab
     * stays, unless the list was empty.
     */
    public Tab openTab(BrowserActivity activity, String url, boolean incognito) {
        // Kept so that addTab and later calls report to the screen that opened the tab.
        this.activity = activity;
        Tab tab = new Tab(activity, incognito);
        // Added before the load starts, so the tab is already in its list when its page begins
        // loading.
        addTab(tab, incognito);
        if (!UrlUtils.isBlankUrl(url)) {
            tab.loadUrl(url);
        }
        return tab;
    }

    void addTab(Tab tab, boolean incognito) {
        List<Tab> tabs = tabs(incognito);
        tabs.add(tab);
        // Only the first tab of an empty list becomes current; later tabs leave the index where it
        // was.
        if (tabs.size() == 1) {
            setIndex(incognito, 0);
        }
        activity.onTabAdded();
        countChanged();
    }

    public void deleteTab(int position, boolean incognito) {
        List<Tab> tabs = tabs(incognito);
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        // Taken before the removal to tell, afterwards, whether the tab on screen was the one
        // removed.
        Tab shown = getCurrentTab();
        Tab tab = tabs.remove(position);
        int index = incognito ? incognitoIndex : normalIndex;
        // Example: tabs [A, B, C] with C current at index 2; deleting position 0 moves the index
        // to 1, which is still C.
        if (position < index) {
            index--;
        }
        // Deleting the current last tab, for example position 2 of three, gives min(2, 1) = 1, so
        // the new last tab becomes current. Deleting the only tab gives min(0, -1) = -1.
        setIndex(incognito, Math.min(index, tabs.size() - 1));
        if (lastTab == tab) {
            lastTab = null;
        }
        // The tab is destroyed only after it has left the list and the indexes are fixed.
        tab.destroy();
        activity.onTabRemoved(position, incognito);
        countChanged();
        Tab current = getCurrentTab();
        // A tab deleted from the mode that is not shown is never equal to shown, so the screen is
        // left alone.
        if (tab == shown && current != null) {
            show(current);
        }
    }

    /**
     * Makes the tab at index current in its mode, and shows it when that mode is shown.
     */
    void select(int index, boolean incognito) {
        List<Tab> tabs = tabs(incognito);
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        // Read before the index changes, so lastTab can record the tab that was on screen until
        // now.
        Tab shown = getCurrentTab();
        setIndex(incognito, index);
        // Selecting in the hidden mode only moves that mode's index; refreshMode shows it after a
        // switch.
        if (incognito == this.incognito) {
            // Reselecting the current tab leaves lastTab as it was.
            if (shown != null && shown != tabs.get(index)) {
                lastTab = shown;
            }
            show(tabs.get(index));
            activity.onTabChanged(index, incognito);
        }
    }

    /**
     * Puts the tab's page on screen, or the home view for a blank tab.
     */
    void show(Tab tab) {
        // The WebView goes in first; the home view then covers it for a blank url.
        activity.setTabView(tab.getWebView());
        String url = tab.getUrl();
        if (UrlUtils.isBlankUrl(url)) {
            activity.showHomeView();
        } else {
            activity.hideHomeView();
            activity.updateUrlBar(url, false);
        }
        // The back and forward buttons follow the tab just shown, not the one before it.
        activity.setBackAvailable(tab.canGoBack());
        activity.setForwardAvailable(tab.canGoForward());
        activity.onTabSelected(tab);
    }

    void countChanged() {
        // Both counts are sent every time, whichever list changed.
        activity.onTabCountChanged(normalTabs.size(), incognitoTabs.size());
    }

    /**
     * Shows the current tab of the mode just switched to; a mode without tabs opens a home tab.
     * Returns whether the mode had a tab.
     */
    public boolean refreshMode() {
        Tab tab = getCurrentTab();
        // The visible mode has no tab, or its index no longer fits its list.
        if (tab == null) {
            activity.showHomeForMode(incognito);
            return false;
        }
        show(tab);
        return true;
    }

    public void setNightMode(boolean enabled) {
        // A false value leaves the WebViews as they are.
        if (!enabled) {
            return;
        }
        for (Tab tab : normalTabs) {
            BrowserUtils.applyNightMode(tab.getWebView());
        }
        for (Tab tab : incognitoTabs) {
            BrowserUtils.applyNightMode(tab.getWebView());
        }
    }

    public void setNetworkAvailable(boolean available) {
        // Hidden incognito tabs get the network state too.
        for (Tab tab : normalTabs) {
            tab.setNetworkAvailable(available);
        }
        for (Tab tab : incognitoTabs) {
            tab.setNetworkAvailable(available);
        }
    }

    public void pause() {
        // Every tab of both modes is paused, not just the one on screen.
        for (Tab tab : normalTabs) {
            tab.onPause();
        }
        for (Tab tab : incognitoTabs) {
            tab.onPause();
        }
    }

    public void resume(BrowserActivity activity) {
        // The activity is taken again here, since later callbacks must reach the screen being
        // resumed.
        this.activity = activity;
        for (Tab tab : normalTabs) {
            tab.onResume();
        }
        for (Tab tab : incognitoTabs) {
            tab.onResume();
        }
    }

    /**
     * Destroys every tab of both modes.
     */
    void destroyAll() {
        for (Tab tab : normalTabs) {
            tab.destroy();
        }
        for (Tab tab : incognitoTabs) {
            tab.destroy();
        }
        // The tabs are destroyed before the lists are cleared; afterwards getCurrentTab returns
        // null in both modes.
        normalTabs.clear();
        incognitoTabs.clear();
        normalIndex = -1;
        incognitoIndex = -1;
        lastTab = null;
    }

    /**
     * Saves the pages of the normal tabs so the next start reopens them (incognito tabs are never
     * kept).
     */
    public void saveTabs() {
        ArrayList<String> urls = new ArrayList<>();
        for (Tab tab : normalTabs) {
            // Blank tabs are skipped, so [a, blank, b] is saved as [a, b], in the same order.
            if (!UrlUtils.isBlankUrl(tab.getUrl())) {
                urls.add(tab.getUrl());
            }
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(KEY_URLS, urls);
        BundleStorage.saveBundle(application, bundle, SAVED_TABS);
    }

    public void clearSavedState() {
        // After this, getSavedUrls finds no file and returns an empty list.
        BundleStorage.deleteFile(application, SAVED_TABS);
    }

    /**
     * The pages saveTabs saved, none when nothing was saved.
     */
    List<String> getSavedUrls() {
        // Returns an empty list, never null, when the file is missing, cannot be read or holds no
        // url list.
        File file = new File(application.getFilesDir(), SAVED_TABS);
        ArrayList<String> urls = null;
        if (file.exists()) {
            DataInputStream in = null;
            try {
                // The whole file is read into one array, with its length cast to int.
                byte[] data = new byte[(int) file.length()];
                in = new DataInputStream(new FileInputStream(file));
                in.readFully(data);
                Parcel parcel = Parcel.obtain();
                // The bytes must be the output of a marshalled Parcel holding a Bundle.
                parcel.unmarshall(data, 0, data.length);
                // unmarshall leaves the read position at the end of the data, so it is moved back
                // to 0 before reading.
                parcel.setDataPosition(0);
                // The class loader lets the Bundle resolve the classes of its values.
                Bundle bundle = parcel.readBundle(getClass().getClassLoader());
                // Returns the Parcel to the system pool once the Bundle has been read out of it.
                parcel.recycle();
                urls = bundle != null ? bundle.getStringArrayList(KEY_URLS) : null;
            } catch (IOException e) {
                Logger.errorWithException("TabManager", "Unable to read saved tabs", e);
            } finally {
                BrowserUtils.closeQuietly(in);
            }
        }
        return urls != null ? urls : new ArrayList<String>();
    }
}
