/*
 * Callbacks through which tab code reports page load progress, url and history updates,
 * full-screen custom views, file choosing, back and forward state, and changes to the tab lists
 * and their counts to the browser screen.
 */
package com.elrinex.ambrowser.injection2;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * What a Tab and the tab lists report to the browser screen.
 */
public interface TabUiCallback {

    void updateHistory(String url, String title);

    void updateUrlBar(String url, boolean isLoading);

    void onLoadProgress(int progress);

    void onPageProgress(float progress, boolean isLoading);

    void onPageLoadStarted();

    void onPageLoadFinished();

    void onPageLoadAborted();

    /**
     * The callback is WebChromeClient's own, which ends the custom view when it is invoked.
     */
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onShowCustomViewWithOrientation(View view, WebChromeClient.CustomViewCallback callback, int orientation);

    void onHideCustomView();

    /**
     * Under WebChromeClient's file chooser contract, the callback receives the chosen uris, or
     * null to cancel, and must be invoked once.
     */
    void onFileChooser(ValueCallback<Uri[]> callback);

    void setBackAvailable(boolean available);

    void setForwardAvailable(boolean available);

    void onTabSelected(Tab tab);

    void onTabsUpdated();

    void onTabsCleared();

    /**
     * Both counts come in one call, as TabManager.countChanged sends them.
     */
    void onTabCountChanged(int normalTabCount, int incognitoTabCount);

    void onSessionRestored();

    void onTabRemoved(int position, boolean incognito);

    void onTabAdded();

    void onTabChanged(int position, boolean incognito);

    void onTabsInitialized();
}
