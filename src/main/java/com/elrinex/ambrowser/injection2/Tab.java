/*
 * Wraps one AdblockWebView with its settings, find, download, long-press and ad-block listeners,
 * and the title, URL and mode state the tab manager reads. Two inner clients receive page events.
 * They count pages and blocked requests into today's BlockedAd row, record history for every tab,
 * and forward URL, progress and navigation changes only when isCurrent shows that this tab is the
 * one on screen. Preferences are applied once in the constructor and again on every onResume.
 */
package com.elrinex.ambrowser.injection2;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.browser.history.HistoryStore;
import com.elrinex.ambrowser.core.base.BaseActivity;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.dialog.LinkMenuDialog;
import com.elrinex.ambrowser.download.DownloadStartListener;
import com.elrinex.ambrowser.files.ActivityLifecycleHandler;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.sugar_model.BlockedAd;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import org.adblockplus.libadblockplus.android.webview.AdblockFilters;
import org.adblockplus.libadblockplus.android.webview.AdblockWebView;

/**
 * One browser tab: its WebView, and the page events it reports to the browser screen. Only the
 * current tab reports address bar, progress and back/forward changes.
 */
public class Tab {
    /**
     * Indexed by preferences.getTextSize(); for example, index 2 gives a text zoom of 100%.
     */
    private static final int[] TEXT_ZOOMS = {50, 75, 100, 150, 200};
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/60.0.3112.113 Safari/537.36";

    @Inject
    public Bus bus;
    @Inject
    public AppPreferences preferences;
    @Inject
    public LinkMenuDialog linkMenuDialog;
    @Inject
    public ActivityLifecycleHandler handler;
    @Inject
    public HistoryStore historyStore;

    private final BrowserActivity activity;
    /**
     * getWebView and getAdblockWebView both return this same object.
     */
    private final AdblockWebView webView;
    private String title = "";
    /**
     * The URL last asked for, shown until the WebView reports its own.
     */
    private String requestedUrl = "";
    private Bitmap thumbnail;
    private boolean readMode;
    private boolean desktopMode;
    /**
     * Reset to 0 in onPageStarted, so it counts blocked requests for the current page only.
     */
    private int blockedCount;

    public Tab(BrowserActivity activity, boolean incognito) {
        // Must run first: the preferences, bus and dialog fields used below are null until
        // injection.
        BrowserApp.getAppComponent().inject(this);
        this.activity = activity;
        webView = new AdblockWebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(preferences.getJava());
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(preferences.getOverviewMode());
        settings.setUseWideViewPort(preferences.getWideViewport());
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Incognito pages leave nothing in the cache.
        settings.setCacheMode(incognito ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        applyPreferences();
        webView.setWebViewClient(new TabWebViewClient());
        // This only sets the starting value; onPageStarted reads the ad-block preference again on
        // every load.
        webView.setAdblockEnabled(preferences.getAdBlock());
        webView.setOnAdBlockedListener(new AdblockWebView.OnAdBlockedListener() {
            @Override
            public void onAdBlocked(String url, AdblockFilters.ContentType type) {
                countBlocked(type);
            }
        });
        webView.setWebChromeClient(new TabChromeClient());
        webView.setDownloadListener(new DownloadStartListener(activity));
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's default handling does
                // not also run.
                return showLinkMenu();
            }
        });
        webView.setFindListener(new WebView.FindListener() {
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                bus.post(new Events.StatusEvent(activeMatchOrdinal, numberOfMatches));
            }
        });
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        String url = webView.getUrl();
        // Before the WebView has committed a navigation, getUrl can be null, and the requested URL
        // is returned instead.
        return url != null ? url : requestedUrl;
    }

    public WebView getWebView() {
        return webView;
    }

    public AdblockWebView getAdblockWebView() {
        return webView;
    }

    /**
     * Requests blocked on the page now shown.
     */
    public int getBlockedCount() {
        return blockedCount;
    }

    public void loadUrl(String url) {
        requestedUrl = url;
        webView.loadUrl(url);
    }

    public void reload() {
        webView.reload();
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public boolean canGoForward() {
        return webView.canGoForward();
    }

    public void goBack() {
        webView.goBack();
    }

    public void goForward() {
        webView.goForward();
    }

    /**
     * True while the page was opened from the news reader, so back returns to the reader.
     */
    public boolean isReadMode() {
        return readMode;
    }

    public void setReadMode(boolean readMode) {
        this.readMode = readMode;
    }

    public boolean isDesktopMode() {
        return desktopMode;
    }

    /**
     * Switches between the desktop and the default user agent; the caller reloads the page.
     */
    public void toggleDesktopMode(BaseActivity activity) {
        desktopMode = !desktopMode;
        // Passing null makes WebSettings go back to its default user agent.
        webView.getSettings().setUserAgentString(desktopMode ? DESKTOP_USER_AGENT : null);
    }

    public boolean isShown() {
        return webView.isShown();
    }

    public void setVisibility(int visibility) {
        webView.setVisibility(visibility);
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    /**
     * Matches are counted by the WebView; each result is posted as a StatusEvent(current, total).
     */
    public void findInPage(String text) {
        webView.findAllAsync(text);
    }

    public void findNext() {
        webView.findNext(true);
    }

    public void findPrevious() {
        webView.findNext(false);
    }

    public void setNetworkAvailable(boolean available) {
        webView.setNetworkAvailable(available);
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
        // Picks up text-size and image settings that changed while the tab was paused.
        applyPreferences();
    }

    /**
     * Text size (the advanced settings' index into 50%..200%) and images, read again on every resume.
     */
    private void applyPreferences() {
        WebSettings settings = webView.getSettings();
        settings.setTextZoom(TEXT_ZOOMS[preferences.getTextSize()]);
        settings.setBlockNetworkImage(preferences.getBlockImages());
        // Image blocking is set both ways, stopping network loads and automatic image loading
        // together.
        settings.setLoadsImagesAutomatically(!preferences.getBlockImages());
    }

    /**
     * Stops the page, takes the WebView off the screen and destroys it.
     */
    public void destroy() {
        webView.stopLoading();
        // The WebView is detached from its parent before destroy so that no layout still holds it.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    /**
     * Counts a blocked request by type into today's row; the page's first one counts the page as
     * filtered.
     */
    private void countBlocked(AdblockFilters.ContentType type) {
        // The row for today is written once per blocked request.
        BlockedAd today = BlockedAd.getTodayData();
        switch (type) {
            case SCRIPT: today.setScript(today.getScript() + 1); break;
            case IMAGE: today.setImage(today.getImage() + 1); break;
            case STYLESHEET: today.setStyleSheet(today.getStyleSheet() + 1); break;
            case FONT: today.setFont(today.getFont() + 1); break;
            case SUBDOCUMENT: today.setSubDocument(today.getSubDocument() + 1); break;
            default: today.setOther(today.getOther() + 1);
        }
        // The counter goes up first and is then compared: the first block on a page makes it 1 and
        // counts the page once, and later blocks give 2, 3 and so on without adding again.
        if (++blockedCount == 1) {
            today.setFillteredPages(today.getFillteredPages() + 1);
        }
        today.save();
    }

    private boolean isCurrent() {
        // Compares by identity against the tab manager's current tab.
        return activity.getTabManager().getCurrentTab() == this;
    }

    /**
     * Long-press on a link or an image opens the link menu for its URL.
     */
    private boolean showLinkMenu() {
        WebView.HitTestResult result = webView.getHitTestResult();
        // A hit with no extra carries no URL to act on, so the long press is left unhandled.
        if (result == null || result.getExtra() == null) {
            return false;
        }
        int type = result.getType();
        if (type != WebView.HitTestResult.SRC_ANCHOR_TYPE && type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                && type != WebView.HitTestResult.IMAGE_TYPE) {
            return false;
        }
        // The tab's current user agent, which may be the desktop one, is passed along with the
        // link.
        linkMenuDialog.showLinkMenu(activity, result.getExtra(), webView.getSettings().getUserAgentString());
        return true;
    }

    private class TabWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            blockedCount = 0;
            // The ad-block preference is applied again on each navigation, so a change in settings
            // takes effect on the next page.
            webView.setAdblockEnabled(preferences.getAdBlock());
            BlockedAd today = BlockedAd.getTodayData();
            // Every page start counts toward today's total, whether or not this is the current
            // tab.
            today.setTotalPages(today.getTotalPages() + 1);
            today.save();
            if (isCurrent()) {
                activity.updateUrlBar(url, true);
                activity.onPageLoadStarted();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A null title keeps the last known title instead of clearing it.
            if (view.getTitle() != null) {
                title = view.getTitle();
            }
            // Applied after each load because a new page replaces the previous page's styling.
            BrowserUtils.applyNightMode(view);
            if (isCurrent()) {
                activity.updateUrlBar(url, false);
                activity.setBackAvailable(view.canGoBack());
                activity.setForwardAvailable(view.canGoForward());
                activity.onPageLoadFinished();
                activity.resumeBanner();
            }
            // History is recorded for background tabs too, not only for the tab on screen.
            activity.updateHistory(url, title);
        }
    }

    private class TabChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (isCurrent()) {
                activity.onLoadProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Stored as an empty string rather than null, so getTitle never returns null.
            Tab.this.title = title != null ? title : "";
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            activity.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            activity.onHideCustomView();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            activity.onFileChooser(filePathCallback);
            // Returning true tells WebView that the activity now owns filePathCallback and will
            // complete it.
            return true;
        }
    }
}
