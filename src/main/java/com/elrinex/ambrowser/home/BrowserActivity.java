/*
 * Runs the browser's main screen: it shows web pages in tabs inside a shared WebFrame, or a home
 * layout made of main tabs, the speed dial and a news reader view, and switches between the two.
 * onCreate injects the static bus and preferences, inflates the layout and calls initialize.
 * initialize registers the bus handler, creates the TabManager and TabController and wires every
 * view listener. StartupIntentTask then passes the start intent to the controller and loads any
 * pending push URL. Toolbar, address bar, search, bus and tab callbacks all go through the
 * controller and the current tab, and they share the static tabManager and webFrame. Subclasses
 * supply applyPreferences, which runs on each resume.
 */
package com.elrinex.ambrowser.home;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.BuildConfig;
import com.elrinex.ambrowser.PushKeys;
import com.elrinex.ambrowser.adblock.AdblockHelper;
import com.elrinex.ambrowser.adblock.AdblockPopup;
import com.elrinex.ambrowser.cleaner.ExitAnimationActivity;
import com.elrinex.ambrowser.dialog.LinkMenuDialog;
import com.elrinex.ambrowser.browser.events.BookmarkEvents;
import com.elrinex.ambrowser.browser.events.BrowserEvents;
import com.elrinex.ambrowser.files.ActivityLifecycleHandler;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.utils.UrlUtils;
import com.elrinex.ambrowser.injection2.Tab;
import com.elrinex.ambrowser.injection2.TabController;
import com.elrinex.ambrowser.injection2.TabManager;
import com.elrinex.ambrowser.injection2.TabUiCallback;
import com.elrinex.ambrowser.network.NetworkChangeReceiver;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.browser.history.HistoryStore;
import com.elrinex.ambrowser.browser.ui.BrowserUiCallback;
import com.elrinex.ambrowser.core.KAddressBar;
import com.elrinex.ambrowser.core.KToolbar;
import com.elrinex.ambrowser.core.base.BaseActivity;
import com.elrinex.ambrowser.core.callback.QueryCallback;
import com.elrinex.ambrowser.core.callback.TitleCallback;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.view.WebFrame;
import com.elrinex.ambrowser.data.Article;
import com.elrinex.ambrowser.data.NewsItem;
import com.elrinex.ambrowser.data.SearchEngine;
import com.elrinex.ambrowser.home.find.FindLayout;
import com.elrinex.ambrowser.home.group.GroupActivity;
import com.elrinex.ambrowser.home.main.IntereseActivity;
import com.elrinex.ambrowser.home.main.MainTabLayout;
import com.elrinex.ambrowser.home.main.channel.SpeedDialFragment;
import com.elrinex.ambrowser.home.main.view.NewsReaderView;
import com.elrinex.ambrowser.home.qrcodereader.QRCodeReaderActivity;
import com.elrinex.ambrowser.home.searchResult.SearchActivity;
import com.elrinex.ambrowser.home.searchResult.SearchResActivity;
import com.elrinex.ambrowser.home.util.VoiceSearchHelper;
import com.elrinex.ambrowser.sugar_model.BlockedAd;
import com.elrinex.ambrowser.sugar_model.History;
import com.elrinex.ambrowser.tab_switch.KTabSwitcher;
import com.elrinex.ambrowser.utils.FileUtil;
import com.elrinex.ambrowser.utils.KeyboardVisibilityListener;
import com.elrinex.ambrowser.utils.Logger;
import com.elrinex.ambrowser.utils.PermissionUtil;
import com.elrinex.ambrowser.utils.ViewAnimUtil;
import com.mopub.mobileads.MoPubView;
import com.galdanix.browser.R;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.anthonycr.bonsai.Observable;
import com.anthonycr.bonsai.Schedulers;
import com.anthonycr.grant.PermissionsManager;

import javax.inject.Inject;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;

/**
 * Acts as the click listener, the browser UI callback and the tab UI callback. The listener
 * objects are built in the constructor but read views and tabManager, so they only work after
 * onCreate has run initView.
 */
public abstract class BrowserActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, BrowserUiCallback, TabUiCallback {


    /**
     * Static, so every instance and any class reading BrowserActivity.bus shares one bus.
     * onCreate's inject call runs before initialize registers the handler on it.
     */
    @Inject
    public static Bus bus;
    /**
     * Static preferences read by initialize, initView, the listeners and the toggles. Each toggle
     * writes its new state back here.
     */
    @Inject
    public static AppPreferences settings;
    /**
     * Replaced by a new TabManager each time initialize runs. Callers reach the current tab
     * through it, and setTabView adds the tab's view to webFrame at index 0.
     */
    public static TabManager tabManager;
    public static WebFrame webFrame;
    /**
     * Read once at class load. It decides whether initialize opens the legacy WebIconDatabase,
     * which happens only up to Jelly Bean MR2.
     */
    private static final int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Shared layout params: these are used for tab views added to webFrame, and the frame variant
     * for the custom view container and its child.
     */
    private static final ViewGroup.LayoutParams matchParentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private static final FrameLayout.LayoutParams matchParentFrameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    private final int timeoutMillis;
    protected MainBrowserSlidingMenu slidingMenu;
    protected KAddressBar addressBar;
    protected RelativeLayout bannerLayout;
    protected RelativeLayout toolbarContainer;
    protected RelativeLayout bottomBar;
    protected KToolbar toolbar;
    protected FindLayout findLayout;
    protected RelativeLayout searchLayout;
    MainTabLayout mainTabLayout;
    protected AppBarLayout appBarLayout;
    protected MoPubView adView;
    protected LinearLayout adContainer;
    protected FrameLayout homeViewLayout;
    protected NewsReaderView newsReaderView;

    @Inject
    HistoryStore historyStore;
    @Inject
    LinkMenuDialog linkMenuDialog;
    @Inject
    ActivityLifecycleHandler lifecycleHandler;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the
     * activity. It runs the 2-second exit-pending reset and the 10 ms home re-show.
     */
    Handler handler;
    /**
     * Push state: pendingUrl holds the URL from a push intent. fromExternalIntent is true while a
     * push intent is waiting, and urlHandled is false until loadUrlPush runs. Since loadUrlPush
     * clears both flags first, each push URL is attempted at most once.
     */
    private String pendingUrl;
    private View tabView;
    /**
     * customView and customViewCallback are non-null only while a page's full-screen view is
     * shown. onHideCustomView clears both and restores savedOrientation.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private int savedOrientation;
    /**
     * True for 2000 ms after the first BACK press on the only tab of the current mode. A second
     * press during that window exits.
     */
    private boolean exitPending;
    private boolean fromExternalIntent;
    private FrameLayout customViewContainer;
    private VideoView videoView;
    private TabController tabController;
    private AdblockPopup adBlockDialog;
    private AdblockHelper adBlockHelper;
    private LoadingProgressController progressController;
    private boolean urlHandled;
    /**
     * Records the last value passed to showHomeScreen.
     */
    protected boolean homeShown;
    /**
     * The full-screen setting in force; toggled by toggleFullScreen.
     */
    boolean fullScreen;
    /**
     * The page's pending file-chooser callback. There is at most one: onFileChooser answers an
     * older one with null, and onActivityResult with code 19 answers and clears it.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private KAddressBar.AddressBarListener addressBarListener;
    public KToolbar.ToolbarListener toolbarListener;
    public HomeSearchView.OnSearchViewListener searchWebListener;
    public TitleCallback searchTermListener;
    public QueryCallback goUrlListener;
    public HomeSearchBuzzHistoryView.OnSearchBuzzHistoryListener buzzHistoryListener;
    /**
     * Registered on the application context in onResume and unregistered from it in onPause. Every
     * change in connectivity is passed on to tabManager.
     */
    private final NetworkChangeReceiver connectivityListener;


    private final Object busEventHandler;

    /**
     * Sets the starting state, with urlHandled true (no push pending) and homeShown true, and
     * builds every listener. The listeners read addressBar, tabManager and the other views lazily,
     * because those are assigned only in initView.
     */
    public BrowserActivity() {
        timeoutMillis = 5000;
        exitPending = false;
        handler = new Handler();
        urlHandled = true;
        homeShown = true;
        addressBarListener = new KAddressBar.AddressBarListener() {
            @Override
            public void onSearchBarClicked() {
                // Uses tabManager directly, so a blank tab still counts, and passes the WebView's
                // original URL. A tab titled exactly "Untitled" sends an empty string to the
                // search screen instead of its URL.
                Tab tab = tabManager.getCurrentTab();
                String title = "";
                String url = "";
                if (tab != null) {
                    title = tab.getTitle();
                    url = tab.getWebView().getOriginalUrl();
                    Log.e("OnAddressBarListener", url + "");
                }
                SearchResActivity.launch(BrowserActivity.this, TextUtils.equals(title, "Untitled") ? "" : url);
            }

            @Override
            public void onRefreshClicked() {
                // getCurrentTab returns null for a blank URL, so refresh, stop and the ad-block
                // count do nothing, or use 0, on an empty tab.
                Tab tab = BrowserActivity.this.getCurrentTab();
                if (tab != null) {
                    tab.reload();
                }
            }

            @Override
            public void onStopClicked() {
                Tab tab = BrowserActivity.this.getCurrentTab();
                if (tab != null) {
                    tab.stopLoading();
                }
            }

            @Override
            public void onAdblockClicked() {
                Tab tab = BrowserActivity.this.getCurrentTab();
                // The dialog gets the blocked count of the current page, or 0 when there is no
                // non-blank tab, together with the total stored in BlockedAd and the ad-block
                // setting.
                int blockedCount = tab != null ? tab.getBlockedCount() : 0;
                adBlockDialog.setup(settings, addressBar, settings.getAdBlock(), BlockedAd.getAllBlockedCount(), blockedCount);
                adBlockDialog.show();
            }

            @Override
            public void onQrClicked() {
                // With camera permission the scanner starts at once. Without it, a toast explains
                // and permission is requested with REQUEST_CODE_CAMERA, and
                // onRequestPermissionsResult starts the scanner if the user grants it.
                if (PermissionUtil.hasCameraPermission(context)) {
                    Intent intent = QRCodeReaderActivity.createIntent(BrowserActivity.this);
                    startActivity(intent);
                } else {
                    showToast("Nimbus needs camera permission to scan QR code.\n" +
                            "Please allow camera permission.");
                    PermissionUtil.requestPermissions(BrowserActivity.this, new String[]{"android.permission.CAMERA"}, PermissionUtil.REQUEST_CODE_CAMERA);
                }
            }

            @Override
            public void onReaderModeToggled(boolean readerMode) {
                // Turning reader mode on stops the tab loading so the page does not keep loading
                // behind the reader view. It enables back, disables forward and sets reader mode
                // 2.
                if (readerMode) {
                    if (BrowserActivity.this.getCurrentTab() != null) {
                        BrowserActivity.this.getCurrentTab().stopLoading();
                    }
                    BrowserActivity.this.setBackAvailable(true);
                    BrowserActivity.this.setForwardAvailable(false);
                    BrowserActivity.this.newsReaderView.show();
                    addressBar.setReaderMode(2);
                } else {
                    // Turning it off hides the reader and reopens its news item. If the current
                    // tab already shows that URL it reloads; otherwise the URL loads, which also
                    // covers a missing or blank tab. With no news item the method returns before
                    // the address bar mode changes.
                    BrowserActivity.this.newsReaderView.hide();
                    NewsItem news = BrowserActivity.this.newsReaderView.getNews();
                    if (news == null) {
                        return;
                    }
                    if (BrowserActivity.this.getCurrentTab() != null) {
                        if (TextUtils.equals(BrowserActivity.this.getCurrentTab().getUrl(), news.url)) {
                            BrowserActivity.this.getCurrentTab().reload();
                        } else {
                            BrowserActivity.this.loadUrl(news.url);
                        }
                    } else {
                        BrowserActivity.this.loadUrl(news.url);
                    }
                    addressBar.setReaderMode(1);
                }
            }
        };
        toolbarListener = new KToolbar.ToolbarListener() {
            @Override
            public void onBackward() {
                // Back, forward, home and tab switching run only after the sliding menu has
                // closed, so the menu is never left open over the new content.
                slidingMenu.runAfterClose(new MainBrowserSlidingMenu.MenuAction() {
                    @Override
                    public void run() {
                        onBackButtonPressed();
                    }
                });
            }

            @Override
            public void onForward() {
                slidingMenu.runAfterClose(new MainBrowserSlidingMenu.MenuAction() {
                    @Override
                    public void run() {
                        onForwardButtonPressed();
                    }
                });
            }

            @Override
            public void onMenu() {
                // The menu opens or closes only when a current tab with a WebView exists, blank
                // tabs included. It is handed that WebView before each toggle.
                if (BrowserActivity.tabManager != null) {

                    Tab tab = BrowserActivity.tabManager.getCurrentTab();
                    if (tab != null) {
                        WebView view = tab.getWebView();
                        if (view != null) {
                            slidingMenu.setWebView(BrowserActivity.this, view);
                            if (slidingMenu.getVisibility() == View.VISIBLE) {
                                slidingMenu.hide();
                            } else {
                                slidingMenu.show();
                            }
                        }

                    }

                }
            }

            @Override
            public void onHome() {
                slidingMenu.runAfterClose(new MainBrowserSlidingMenu.MenuAction() {
                    @Override
                    public void run() {
                        // Undoes the layout that goToUrl applies for whitelisted hosts: the app
                        // bar is visible again with the scrolling behavior, and the bottom bar is
                        // gone. Then it shows the home page.
                        appBarLayout.setVisibility(View.VISIBLE);
                        ((CoordinatorLayout.LayoutParams) toolbarContainer.getLayoutParams()).setBehavior(
                                new AppBarLayout.ScrollingViewBehavior());
                        toolbarContainer.requestLayout();

                        bottomBar.setVisibility(View.GONE);

                        showHomePage();
                    }
                });
            }

            @Override
            public void onMultiWindow() {
                slidingMenu.runAfterClose(new MainBrowserSlidingMenu.MenuAction() {
                    @Override
                    public void run() {
                        // Stores a screen capture as the tab's thumbnail before showing the
                        // switcher. If there is no current tab or the capture returns null, the
                        // switcher is not shown.
                        Tab tab = tabManager.getCurrentTab();
                        if (tab != null) {
                            Bitmap bitmap = BrowserActivity.this.captureScreen();
                            if (bitmap != null) {
                                tab.setThumbnail(bitmap);
                                KTabSwitcher switcher = (KTabSwitcher) findViewById(R.id.tabSwitcher);
                                switcher.setUIController(BrowserActivity.this);
                                switcher.setTabManager(tabManager, tabController.isIncognito());
                                switcher.show();
                            }
                        }
                    }
                });
            }

            @Override
            public void onRefresh() {
                mainTabLayout.refreshCurrentPage();


            }

            @Override
            public void onGroup() {
                GroupActivity.start(BrowserActivity.this.context);
            }

            @Override
            public void onNews() {
                Intent intent = new Intent(BrowserActivity.this.context, IntereseActivity.class);
                // Starts the interest picker with request code 100.
                startActivityForResult(intent, 100);
            }
        };
        searchWebListener = new HomeSearchView.OnSearchViewListener() {
            @Override
            public void onLogoClick() {
                showSearchEngineDialog();
            }

            @Override
            public void onSearchClick() {
                // Unlike onSearchBarClicked, this passes tab.getUrl() rather than the WebView's
                // original URL. An "Untitled" tab again passes an empty string.
                Tab tab = tabManager.getCurrentTab();
                String title = "";
                String url = "";
                if (tab != null) {
                    title = tab.getTitle();
                    url = tab.getUrl();
                }
                SearchActivity.launch(BrowserActivity.this, TextUtils.equals(title, "Untitled") ? "" : url);

            }

            @Override
            public void onVoiceClick() {
                // Request code 18 is matched in onActivityResult, which searches the web with the
                // recognized text.
                VoiceSearchHelper.startVoiceSearch(BrowserActivity.this.context, 18);
            }
        };
        searchTermListener = new TitleCallback() {
            @Override
            public void onTitleChanged(String title) {
                // Registered in initView as the static search callback of both search screens. If
                // the reader view is open, it first restores the main tabs, enables back only when
                // they are not on index 0, hides the reader and sets mode 3, then searches.
                if (BrowserActivity.this.newsReaderView.isShowing()) {
                    if (!BrowserActivity.this.mainTabLayout.isShowing()) {
                        BrowserActivity.this.mainTabLayout.setVisibility(View.VISIBLE);
                    }
                    BrowserActivity.this.setBackAvailable(BrowserActivity.this.mainTabLayout.getCurrentIndex() != 0);
                    BrowserActivity.this.newsReaderView.hide();
                    addressBar.setReaderMode(3);
                }
                BrowserActivity.this.searchTheWeb(title);
            }
        };
        goUrlListener = new QueryCallback() {
            @Override
            public void onQuery(String url) {
                // Registered in initView as SearchResActivity's URL callback. It leaves the reader
                // view the same way as the search callback, then goes to the URL through goToUrl,
                // including goToUrl's whitelist layout.
                if (BrowserActivity.this.newsReaderView.isShowing()) {
                    if (!BrowserActivity.this.mainTabLayout.isShowing()) {
                        BrowserActivity.this.mainTabLayout.setVisibility(View.VISIBLE);
                    }
                    BrowserActivity.this.setBackAvailable(BrowserActivity.this.mainTabLayout.getCurrentIndex() != 0);
                    BrowserActivity.this.newsReaderView.hide();
                    addressBar.setReaderMode(3);
                }
                BrowserActivity.this.goToUrl(url);
            }
        };
        buzzHistoryListener = new HomeSearchBuzzHistoryView.OnSearchBuzzHistoryListener() {
            @Override
            public void onRefresh() {
                // Refreshes speed dial history only when the speed dial fragment exists, because
                // getSpeedDial can return null.
                if (getSpeedDial() != null) {
                    getSpeedDial().refreshHistory();
                }
            }
        };
        connectivityListener = new NetworkChangeReceiver() {
            @Override
            public void onConnectivityChanged(boolean isConnected) {
                Logger.debug("BrowserActivity", "Network Connected: " + isConnected);
                tabManager.setNetworkAvailable(isConnected);
            }
        };
        /*_____________________BUS HANDLER METHOD_________*/
        busEventHandler = new Object() {
            /**
             * Update our current search engine.
             */
            @Subscribe
            public void updateSearchEngine(SearchEngine engine) {
                // Otto delivers by parameter type, so any SearchEngine object posted on the bus
                // becomes the current engine through setEngine.
                setEngine(engine);
            }

            @Subscribe
            public void showActivity(Events.ShowActivityEvent activityEvent) {

            }


            @Subscribe
            public void loadHistory(BrowserEvents.LoadHistoryEvent history) {
            }

            /**
             * Open a URL in a new tab.
             */
            @Subscribe
            public void loadUrlInNewTab(BrowserEvents.OpenUrlEvent event) {
                // NEW_TAB switches to normal mode and opens the URL in a new foreground tab.
                // BACKGROUND creates a tab without changing mode. INCOGNITO switches to incognito
                // first. Any other mode is ignored.
                if (event.mode == BrowserEvents.OpenUrlEvent.OpenMode.NEW_TAB) {
                    setIncognito(false);
                    openUrlInNewTab(event.url, false, true);
                } else if (event.mode == BrowserEvents.OpenUrlEvent.OpenMode.BACKGROUND) {
                    openUrlInBackground(event.url, false);
                } else if (event.mode == BrowserEvents.OpenUrlEvent.OpenMode.INCOGNITO) {
                    setIncognito(true);
                    openUrlInNewTab(event.url, true, true);
                }
            }

            @Subscribe
            public void loadNews(NewsItem news) {
                showNews(news);
            }

            @Subscribe
            public void loadOfflinePage(Article article) {
                loadOfflineArticle(article);
            }

            @Subscribe
            public void bookmarkChanged(BookmarkEvents.BookmarkChangedEvent change) {
                refreshCurrentTab();
            }

            @Subscribe
            public void bookmarkDeleted(BookmarkEvents.BookmarkDeletedEvent delete) {
                refreshCurrentTab();
            }

            @Subscribe
            public void searchEngineChanged(BrowserEvents.SearchEngineChangedEvent change) {
                // The engine is looked up by name. An unknown name leaves the current engine in
                // place.
                SearchEngine engine = SearchEngine.findByName(change.getEngineName());
                if (engine != null) {
                    setEngine(engine);
                }
            }


            private void refreshCurrentTab() {
                tabManager.getCurrentTab();
            }


        };
    }

    /**
     * Returns false while tabController is still unassigned, because the exception is caught.
     * initialize builds the first TabController with isIncognito() before the field is set, so
     * that controller always starts in normal mode.
     */
    public boolean isIncognito() {
        boolean incognito = false;
        try {
            incognito = tabController.isIncognito();
        } catch (Exception e) {
        }
        return incognito;
    }

    /**
     * Incognito visits are never recorded, and neither are pages whose URL or title contains
     * "data:text/html". After that, a push URL still waiting from onCreate is loaded whether or
     * not history was written.
     */
    @Override
    public void updateHistory(final String url, final String title) {
        Log.d("BrowserActivity", "METHOD -> updateHistory: ");
        if (!tabController.isIncognito()) {
            if (url.contains("data:text/html") || title.contains("data:text/html")) {
                return;
            }
            addItemToHistory(url, title);
        }
        if (fromExternalIntent && !urlHandled) {
            urlHandled = false;
            loadUrlPush(pendingUrl);
        }
    }

    /**
     * setContentView must come before initialize, because initView looks up views.
     * AsyncTask.onPostExecute runs on the main thread, which is busy until onCreate returns, so
     * the push fields set at the end here are already in place when StartupIntentTask reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before initialize, which uses bus and settings.
        BrowserApp.getAppComponent().inject(this);
        setContentView(R.layout.main_browser_activity);
        initialize(savedInstanceState);
        new StartupIntentTask(savedInstanceState).execute();
        if (settings.getNightMode()) {
            applyNightMode();
        }
        if (settings.getFullScreen()) {
            // fullScreen is set to the opposite of the stored value so that the toggle below flips
            // it back, saves it and applies it. For example, stored true becomes false here, then
            // true again after toggleFullScreen.
            fullScreen = !settings.getFullScreen();
            toggleFullScreen();
        }
        // initView has already set normal mode, so the toggle switches to incognito and writes
        // true back to the setting. For example, stored true and controller false end with both
        // true.
        if (settings.getIncognitoMode()) {
            toggleIncognitoMode();
        }

        Bundle mBundle = getIntent().getExtras();
        // Reads the push extras. If there is no push id extra, getInt yields 0 and notification 0
        // is cancelled. When the intent came from a push, urlHandled goes false so that
        // updateHistory or StartupIntentTask loads pendingUrl later.
        if (mBundle != null) {
            fromExternalIntent = mBundle.getBoolean(PushKeys.EXTRA_FROM_PUSH, false);
            pendingUrl = mBundle.getString(PushKeys.EXTRA_URL, "");
            int pushId = mBundle.getInt(PushKeys.EXTRA_PUSH_ID);
            NotificationManagerCompat nm = NotificationManagerCompat.from(getApplicationContext());
            nm.cancel(pushId);
            if (fromExternalIntent) {
                urlHandled = false;
            }
        }
    }


    /**
     * Tabs already exist when a new intent arrives, so a push URL is trimmed and loaded at once
     * instead of being deferred as in onCreate. The notification is cancelled either way.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("BrowserActivity", "METHOD -> onNewIntent: ");
        super.onNewIntent(intent);
        Bundle mBundle = intent.getExtras();
        if (mBundle != null) {
            fromExternalIntent = mBundle.getBoolean(PushKeys.EXTRA_FROM_PUSH, false);
            pendingUrl = mBundle.getString(PushKeys.EXTRA_URL, "").trim();
            Log.e("url=", pendingUrl);
            if (fromExternalIntent) {
                urlHandled = false;
                loadUrlPush(pendingUrl);
            }
            int pushId = mBundle.getInt(PushKeys.EXTRA_PUSH_ID);
            NotificationManagerCompat nm = NotificationManagerCompat.from(getApplicationContext());
            nm.cancel(pushId);
        }
    }

    private void loadUrlPush(String pendingUrl) {
        Log.d("BrowserActivity", "METHOD -> loadUrlPush: ");
        fromExternalIntent = false;
        urlHandled = true;
        if (pendingUrl == null) {
            return;
        }
        String scheme = Uri.parse(pendingUrl.trim()).getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            Log.w("BrowserActivity", "loadUrlPush: unsupported scheme " + scheme);
            return;
        }
        Tab tab = tabManager.getCurrentTab();
        if (tab != null) {
            AdblockWebView view = tab.getAdblockWebView();
            if (view != null) {
                showHomeScreen(false);
                view.loadUrl(pendingUrl);
            } else {
            	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pendingUrl)));
            }
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pendingUrl)));
        }
    }

    /**
     * The bus handler is registered before anything else, so events from later setup reach it. The
     * saved tab state is cleared when the preference says to, before initView builds the views.
     */
    private void initialize(Bundle savedInstanceState) {
        Log.d("BrowserActivity", "METHOD -> init: ");
        bus.register(busEventHandler);
        tabManager = new TabManager();

        tabController = new TabController(this, isIncognito());
        if (settings.getClearTabs()) {
            tabManager.clearSavedState();
        }
        initView();
        if (BrowserActivity.sdkVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            WebIconDatabase.getInstance().open(getDir("icons", Context.MODE_PRIVATE).getPath());
        }

        // hide the toolbars while the soft keyboard is shown
        KeyboardVisibilityListener.register(this, new KeyboardVisibilityListener.VisibilityCallback() {
            @Override
            public void onVisibilityChanged(boolean isShown) {
                // The isShowing checks keep the toolbar and bottom bar from being hidden or shown
                // twice when the keyboard callback repeats the same state.
                if (isShown && toolbar.isShowing()) {
                    toolbar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                }
                if (!isShown && !toolbar.isShowing()) {
                    toolbar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * true refreshes the home layout and hides the progress bar. If the main tabs were already up,
     * only the speed dial history is refreshed; otherwise the tabs are shown, the history
     * refreshed, the app bar expanded without animation and the bottom bar hidden. false shows the
     * progress bar and hides the main tabs.
     */
    private void showHomeScreen(final boolean show) {
        Log.d("BrowserActivity", "METHOD -> showHomeScreen: ");
        homeShown = show;
        if (show) {
            refreshHomeView();
            progressController.hideProgressBar();
            if (mainTabLayout.isShowing()) {
                if (getSpeedDial() != null)
                    buzzHistoryListener.onRefresh();
            } else {
                mainTabLayout.showTabs();
                if (getSpeedDial() != null)
                    getSpeedDial().refreshHistory();
                AppBarLayout barLayout = (AppBarLayout) findViewById(R.id.appbar);
                barLayout.setExpanded(true, false);
                bottomBar.setVisibility(View.GONE);
            }
        } else {
            progressController.showProgressBar();
            if (mainTabLayout.isShowing()) {
                mainTabLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        lifecycleHandler.onStop();
    }

    /**
     * DestroyEvent is posted while the handler is still registered, then the handler is
     * unregistered. The controller is destroyed first and the ad view released before the base
     * class runs its teardown.
     */
    @Override
    protected void onDestroy() {
        Logger.debug("BrowserActivity", "onDestroy");
        tabController.destroy();
        bus.post(new Events.DestroyEvent());
        bus.unregister(busEventHandler);
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleHandler.onStart(this);
    }

    /**
     * The receiver is registered on the application context, so onPause must unregister it from
     * the same context. Full screen is reapplied from the field and the app bar expanded each time
     * the activity comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tabManager.resume(this);
        initializePreferences();
        updateAdblock();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        BrowserApp.getApp(this).registerReceiver(connectivityListener, filter);
        setFullscreen(fullScreen);
        expandAppBar();
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * which is logged instead of crashing. A finishing incognito session gets its own exit
     * transition.
     */
    @Override
    protected void onPause() {
        super.onPause();
        tabManager.pause();
        try {
            BrowserApp.getApp(this).unregisterReceiver(connectivityListener);
        } catch (IllegalArgumentException e) {
            Logger.errorWithException("BrowserActivity", "Receiver was not registered", e);
        }
        if (isIncognito() && isFinishing()) {
            overridePendingTransition(R.anim.fade_in, R.anim.bottom_out);
        }
    }


    /**
     * The Observable from applyPreferences does nothing until subscribed. Here it runs on a worker
     * scheduler and nothing waits for it, so the lines that follow do not depend on its result.
     */
    private void initializePreferences() {
        Log.d("BrowserActivity", "METHOD ->initializePreferences: ");
        setFullscreen(fullScreen);
        applyPreferences().subscribeOn(Schedulers.worker()).subscribe();
        lifecycleHandler.onResume(this);
        addressBar.setPreferenceManager(settings);
    }

    /**
     * Views are looked up before the listeners that use them are attached. The saved engine is
     * found by name and falls back to the first registered engine, so the engine list must not be
     * empty. setIncognito must follow the addressBar and toolbar lookups, because it calls both.
     */
    private void initView() {
        Log.d("BrowserActivity", "METHOD -> initView: ");
        toolbar = (KToolbar) findViewById(R.id.toolBar);
        slidingMenu = (MainBrowserSlidingMenu) findViewById(R.id.slideMenu);
        toolbar.setOnToolbarItemListener(toolbarListener);

        mainTabLayout = (MainTabLayout) findViewById(R.id.mainTabLayout);
        mainTabLayout.setActivity(this);
        mainTabLayout.initPager();

        homeViewLayout = (FrameLayout) findViewById(R.id.homeViewLayout);


        addressBar = (KAddressBar) findViewById(R.id.addressBar);
        toolbarContainer = (RelativeLayout) findViewById(R.id.relativetop);
        addressBar.setOnAddressBarListener(addressBarListener);

        searchLayout = (RelativeLayout) findViewById(R.id.search_rl);
        findLayout = (FindLayout) findViewById(R.id.findBrowser);
        webFrame = (WebFrame) findViewById(R.id.webView);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        progressController = new LoadingProgressController(this);
        SearchEngine savedEngine = SearchEngine.findByName(settings.getSearchEngine());
        setEngine(savedEngine != null ? savedEngine : SearchEngine.getEngines().get(0));
        slidingMenu.setActivity(this);
        findLayout.setActivity(this);
        // These callbacks are static on the search screens, so the most recently initialized
        // activity receives every search and URL they report.
        SearchResActivity.setSearchCallback(searchTermListener);
        SearchResActivity.setUrlCallback(goUrlListener);
        SearchActivity.setSearchCallback(searchTermListener);
        setIncognito(false);
        adBlockDialog = new AdblockPopup(this);
        adBlockHelper = new AdblockHelper(this);
        newsReaderView = (NewsReaderView) findViewById(R.id.readerView);
        newsReaderView.setActivity(this);

        setupMainTabs();

    }

    private void setupMainTabs() {
        mainTabLayout.showTabs();
    }

    /**
     * The setting is written first with the negated mode, then the controller flips. The snackbar
     * therefore reads the new mode: going from normal to incognito shows "Incognito". The result
     * is whatever tabManager.refreshMode returns.
     */
    public boolean toggleIncognitoMode() {
        settings.setIncognitoMode(!tabController.isIncognito());
        setIncognito(!tabController.isIncognito());
        BrowserUtils.showSnackbar(this, "You are in " + (!tabController.isIncognito() ? "Normal" : "Incognito") + " mode");
        return tabManager.refreshMode();
    }

    /**
     * Flips, saves and applies in one step, and returns the new state. For example, false becomes
     * true, the setting stores true and the window goes full screen.
     */
    public boolean toggleFullScreen() {
        fullScreen = !fullScreen;
        settings.setFullScreen(fullScreen);
        setFullscreen(fullScreen);
        return fullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * The controller's mode changes first, then the address bar and toolbar icons. updateTabs
     * comes last so the tab list is rebuilt for the new mode.
     */
    private void setIncognito(boolean incognito) {
        tabController.setIncognito(incognito);
        addressBar.setIncognitoMode(incognito);
        toolbar.setIncognitoMode(incognito);
        toolbar.setMultiWindowIncognito(incognito);
        tabController.updateTabs();
    }

    /**
     * A tab whose URL is blank or only whitespace counts as no tab here. Callers such as refresh,
     * stop, find and night mode therefore skip an empty tab.
     */
    public Tab getCurrentTab() {
        final Tab tab = tabManager.getCurrentTab();
        if (tab != null) {
            final String url = tab.getUrl();
            if (UrlUtils.isBlankUrl(url) || TextUtils.equals(url.trim(), ""))
                return null;
            return tab;
        }
        return null;
    }

    /**
     * Opens only for a non-blank current tab, and slides the toolbar out toward the bottom while
     * the find bar is up.
     */
    public void showFindLayout() {
        if (getCurrentTab() != null) {
            findLayout.setTab(getCurrentTab());
            findLayout.show();
            if (toolbar.isShowing()) {
                ViewAnimUtil.animateOut(this, toolbar, ViewAnimUtil.Direction.BOTTOM);
            }
        }
    }

    public void closeFindLayout() {
        if (!toolbar.isShowing()) {
            ViewAnimUtil.animateIn(this, toolbar, ViewAnimUtil.Direction.TOP);
        }
        findLayout.hide();
    }


    /**
     * BACK closes the topmost layer first, in this order: ad-block dialog, sliding menu, speed
     * dial edits, find bar, tab switcher, reader view, and a main tab other than the first. Only
     * after all of these does it act on the current tab. If there is no tab at all, nothing
     * happens.
     */
    @Override
    public void onBackPressed() {
        final Tab tab = tabManager.getCurrentTab();
        if (adBlockDialog.isShowing()) {
            adBlockDialog.dismiss();
        } else if (slidingMenu.isShowing()) {
            slidingMenu.hide();
        } else if (getSpeedDial() != null && getSpeedDial().hasTopSiteChanges()) {
            getSpeedDial().resetTopSiteGrid();
        } else if (findLayout.isShowing()) {
            closeFindLayout();
        } else if (findViewById(R.id.tabSwitcher).getVisibility() == View.VISIBLE) {
            ((KTabSwitcher) findViewById(R.id.tabSwitcher)).hide();
        } else if (newsReaderView.isShowing()) {
            if (!mainTabLayout.isShowing()) {
                mainTabLayout.setVisibility(View.VISIBLE);
            }
            setBackAvailable(mainTabLayout.getCurrentIndex() != 0);
            newsReaderView.hide();
            addressBar.setReaderMode(-1);
        } else if (mainTabLayout.isShowing() && mainTabLayout.getCurrentIndex() != 0) {
            mainTabLayout.gotoSpeedDial();
            addressBar.setReaderMode(-1);
        } else {
            if (tab != null)
                if (tab.canGoBack()) {
                    // A read-mode tab whose address bar mode is not -1 reopens the reader view
                    // instead of going back in history.
                    if (tab.isReadMode()) {
                        Log.e("onBackPressed", "isReadMode");
                        tab.stopLoading();
                        if (addressBar.getReadMode()!=-1) {
                            Log.e("onBackPressed", "getReadMode");
                            setBackAvailable(true);
                            newsReaderView.show();
                            addressBar.setReaderMode(2);

                            return;
                        }

                    }
                    // A tab that is not shown is hidden behind a full-screen custom view, so BACK
                    // closes that view rather than navigating.
                    if (!tab.isShown()) {
                        onHideCustomView();
                        Log.e("onBackPressed", "isShown");
                    } else {
                        tab.goBack();
                        Log.e("onBackPressed", "else");
                    }
                } else {
                    if (customView != null || customViewCallback != null) {
                        onHideCustomView();
                        Log.e("onBackPressed", "else1");
                    } else if (tabManager.getTabCount(isIncognito()) == 1) {
                        // a second BACK press within the delay exits the browser
                        if (!exitPending) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    exitPending = false;
                                }
                            }, 2000L);
                            exitPending = true;
                            showToast("Please click BACK to exit again");
                            Log.e("onBackPressed", "mTabsManager");
                        } else {
                            exitProcess();
                        }
                    } else {
                        setCurrentTabIndex(tabManager.getLastTabIndex(), isIncognito());
                    }

                }
        }

    }


    /**
     * finish is requested, then the process is killed immediately, which ends every component of
     * the app in this process.
     */
    public void exitProcess() {
        this.finish();
        Process.killProcess(Process.myPid());
    }

    /**
     * The base class stores the engine first. The speed dial then refreshes its search view, and
     * any exception from that refresh is swallowed so the engine change still holds.
     */
    @Override
    public void setEngine(SearchEngine engine) {
        super.setEngine(engine);
        try {
            if (getSpeedDial() != null) {
                getSpeedDial().refreshSearch();
            }
        } catch (Exception e) {
        }
    }


    /**
     * PermissionsManager is notified so its own pending requests resolve. The camera branch then
     * starts the scanner only if every requested permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);

        if (requestCode == PermissionUtil.REQUEST_CODE_CAMERA) {
            if (PermissionUtil.allGranted(grantResults)) {
                startActivity(QRCodeReaderActivity.createIntent(this));
            } else {
                showToast("Camera permission was not granted.\n" +
                        "Please allow camera permission.");
            }
        }
    }

    /**
     * Can return null; every caller checks before using it.
     */
    private SpeedDialFragment getSpeedDial() {
        return mainTabLayout.getSpeedDial();
    }

    /**
     * Code 18 searches with the voice result if it is non-empty. Code 19 answers the page's file
     * chooser: parseResult gives null for a cancelled pick, and the callback is cleared so the
     * next chooser starts fresh. Every result, whatever its code, is then passed to the current
     * tab's adblock WebView.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 18) {
            final String voiceResult = VoiceSearchHelper.getVoiceResult(intent);
            if (!TextUtils.isEmpty(voiceResult)) {
                searchTheWeb(voiceResult);
            }
        }
        if (requestCode == 19 && filePathCallback != null) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            filePathCallback = null;
        }

        Tab tab = tabManager.getCurrentTab();
        assert tab != null;
        if (tab != null) tab.getAdblockWebView().onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * The template is the engine's search URL plus "%s", filled by UrlUtils.toSearchUrl. A query
     * containing "newsportal" is replaced by the fixed address. With no tab the URL opens through
     * createTab; otherwise the current tab stops and loads it. An empty query still resets the
     * progress and leaves the home screen.
     */
    public void searchTheWeb(String query) {
        progressController.reset();
        showHomeScreen(false);
        Tab tab = tabManager.getCurrentTab();
        if (!query.isEmpty()) {
            final String template = getEngine().getSearchUrl() + "%s";
            String term = query.trim();
                if(term.contains("newsportal")){
                    term = "http://newsportal.example";
                }
            if (tab == null) {
            	openUrlInBackground(UrlUtils.toSearchUrl(term, true, template), true);
            }
            if (tab != null) {
                tab.stopLoading();
                tabController.loadUrl(UrlUtils.toSearchUrl(term, true, template));
            }
            Log.e("BrowserActivity", "searchTheWeb: " + term);
        }

    }

    public void goToUrl(String url) {
        if(url.contains("newsportal")){
                url = "http://newsportal.example";
        }
        Log.e("gourl","GOURL"+url);
            progressController.reset();
        showHomeScreen(false);
        Tab tab = tabManager.getCurrentTab();
        if (!url.isEmpty()) {
            Log.e("urls=",""+BrowserApp.whitelist);
            if(BrowserApp.whitelist.contains(Uri.parse(url.trim()).getHost())){
                appBarLayout.setVisibility(View.GONE);
                ((CoordinatorLayout.LayoutParams) toolbarContainer.getLayoutParams()).setBehavior(
                        null);

                bottomBar.setVisibility(View.VISIBLE);
            }else {
                appBarLayout.setVisibility(View.VISIBLE);
                ((CoordinatorLayout.LayoutParams) toolbarContainer.getLayoutParams()).setBehavior(
                        new AppBarLayout.ScrollingViewBehavior());
                toolbarContainer.requestLayout();
            }
            final String trimmedUrl = url.trim();
            Log.e("goURL: ",trimmedUrl);
            if (tab == null) {
                tabController.createTab(trimmedUrl, true);
            }
            if (tab != null) {
                tab.stopLoading();
                tabController.loadUrl(trimmedUrl);
            }
        }

    }

    /**
     * Same flow as goToUrl without the whitelist layout or substring replacement. With no tab it
     * calls newTab; otherwise it stops the current tab and calls openUrl.
     */
    public void loadUrl(String url) {
        progressController.reset();
        showHomeScreen(false);
        Tab tab = tabManager.getCurrentTab();
        if (!url.isEmpty()) {
            final String trimmedUrl = url.trim();
            if (tab == null)
                tabController.newTab(trimmedUrl, true, true, true);
            if (tab != null) {
                tab.stopLoading();
                tabController.openUrl(trimmedUrl, true);
            }
        }
    }

    /**
     * Opened from a news channel: it records the channel id, sets reader mode 2 and enables back.
     * showNews below uses channel -1 and mode 3 and leaves back as it was. Both switch to normal
     * mode first.
     */
    public void showNewsReader(int channelId, NewsItem news) {
        setIncognito(false);
        newsReaderView.setNews(news);
        newsReaderView.setChannelId(channelId);
        newsReaderView.show();
        addressBar.setReaderMode(2);
        setBackAvailable(true);

    }

    public void showNews(NewsItem news) {
        setIncognito(false);
        newsReaderView.setNews(news);
        newsReaderView.setChannelId(-1);
        newsReaderView.show();
        addressBar.setReaderMode(3);
    }


    /**
     * Leaves the reader view the same way BACK does. The offline page URL comes from FileUtil and
     * the article name.
     */
    public void loadOfflineArticle(Article article) {
        if (this.newsReaderView.isShowing()) {
            if (!this.mainTabLayout.isShowing()) {
                this.mainTabLayout.setVisibility(View.VISIBLE);
            }
            setBackAvailable(this.mainTabLayout.getCurrentIndex() != 0);
            this.newsReaderView.hide();
            this.addressBar.setReaderMode(-1);
        }
        Tab tab = tabManager.getCurrentTab();
        assert tab != null;
        WebView view = tab == null ? null : tab.getWebView();
        // The offline page loads only when the current tab has a WebView, in place of the home.
        if (view != null)
            tabController.loadUrl(FileUtil.getOfflinePageUrl(article.name));
    }


    /**
     * Null-safe: a null intent, as StartupIntentTask passes on a restored start, is never treated
     * as a panic trigger.
     */
    static boolean isPanicIntent(Intent intent) {
        return (intent != null) && "info.guardianproject.panic.action.TRIGGER".equals(intent.getAction());
    }

    /**
     * Opens a new empty tab, deletes tab 0 and clears saved state before System.exit. System.exit
     * ends the process without any further lifecycle callbacks.
     */
    void shutdownBrowser() {
        Logger.debug("BrowserActivity", "Cloing browser");
        tabManager.openTab(this, "", false);
        tabManager.deleteTab(0, false);
        tabManager.clearSavedState();
        onSessionRestored();
        System.exit(1);
    }

    void handleIntent(Intent intent) {
        tabController.handleIntent(intent);
    }


    /**
     * Tabs are saved only when the restore-closed preference is on.
     */
    void saveTabs() {
        if (settings.getRestoreClosed()) {
            tabManager.saveTabs();
        }
    }

    /**
     * Titles that are special URLs are skipped. The database write runs on the app's single
     * executor rather than the calling thread. The three exception types are logged and dropped,
     * so a failed write loses that entry but does not escape the task.
     */
    void addItemToHistory(final String url, final String title) {
        Log.d("BrowserActivity", "METHOD -> addItemToHistory: ");
        if (UrlUtils.isSpecialUrl(title)) {
            return;
        }
        Runnable update = new Runnable() {
            @Override
            public void run() {
                try {
                    History.visitHistoryItem(url, title);
                } catch (IllegalStateException e) {
                    Logger.errorWithException("BrowserActivity", "IllegalStateException in updateHistory", e);
                } catch (NullPointerException e) {
                    Logger.errorWithException("BrowserActivity", "NullPointerException in updateHistory", e);
                } catch (SQLiteException e) {
                    Logger.errorWithException("BrowserActivity", "SQLiteException in updateHistory", e);
                }

            }
        };
        BrowserApp.getSingleExecutor().execute(update);
    }


    /**
     * ViewGroup.addView throws IllegalStateException for a child that already has a parent, so
     * views are detached before being added to webFrame.
     */
    private static void removeFromParent(final View child) {
        if (child != null) {
            final ViewParent parent = child.getParent();
            if (parent instanceof ViewGroup)
                ((ViewGroup) parent).removeView(child);
        }
    }

    /**
     * Returns true, so every long click is consumed here and nothing else handles it.
     */
    @Override
    public boolean onLongClick(View view) {
        return true;
    }
    


    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Plain fullscreen video asks for landscape.
        savedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        onShowCustomViewWithOrientation(view, callback, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onShowCustomViewWithOrientation(View view, WebChromeClient.CustomViewCallback callback, int orientation) {
        Log.d("BrowserActivity", "METHOD -> onShowCustomView: ");
        final Tab tab = tabManager.getCurrentTab();
        if (customView != null || view == null) {
            if (callback != null) {
                try {
                    callback.onCustomViewHidden();
                } catch (Exception e) {
                    Logger.errorWithException("BrowserActivity", "Error hiding custom view", e);
                }
            }
            return;
        }
        try {
            view.setKeepScreenOn(true);
        } catch (SecurityException e) {
            Logger.error("BrowserActivity", "WebView is not allowed to keep the screen on");
        }
        // The orientation in force before the custom view is saved here, and onHideCustomView
        // restores it. The landscape value written by onShowCustomView is overwritten unless the view was
        // refused above.
        savedOrientation = getRequestedOrientation();
        customViewCallback = callback;
        customView = view;
        setRequestedOrientation(orientation);
        final FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        // A black container fills the window's decor view, covering the toolbars and content. If
        // the custom view is a VideoView, or a FrameLayout whose focused child is one, playback
        // listeners are attached so that completion closes the view.
        customViewContainer = new FrameLayout(this);
        customViewContainer.setBackgroundColor(ContextCompat.getColor(this, android.R.color.black));
        if (customView instanceof FrameLayout) {
            if (((FrameLayout) customView).getFocusedChild() instanceof VideoView) {
                videoView = (VideoView) ((FrameLayout) customView).getFocusedChild();
                videoView.setOnErrorListener(new PlaybackListener());
                videoView.setOnCompletionListener(new PlaybackListener());
            }
        } else if (customView instanceof VideoView) {
            videoView = (VideoView) customView;
            videoView.setOnErrorListener(new PlaybackListener());
            videoView.setOnCompletionListener(new PlaybackListener());
        }
        decorView.addView(customViewContainer, matchParentFrameParams);
        customViewContainer.addView(customView, matchParentFrameParams);
        decorView.requestLayout();

        // Full screen is forced while the view is up. The tab is made INVISIBLE rather than GONE,
        // so it keeps its layout underneath.
        setFullscreen(true);
        if (tab != null)
            tab.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onHideCustomView() {
        Log.d("BrowserActivity", "METHOD -> onHideCustomView: ");
        final Tab tab = tabManager.getCurrentTab();
        // If the view, callback or tab is missing, this only tells any callback it was hidden and
        // clears it, so a repeated call does not report twice.
        if (customView == null || customViewCallback == null || tab == null) {
            if (customViewCallback != null) {
                try {
                    customViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                    Logger.errorWithException("BrowserActivity", "Error hiding custom view", e);
                }
                customViewCallback = null;
            }
            return;
        }
        Logger.debug("BrowserActivity", "onHideCustomView");
        tab.setVisibility(View.VISIBLE);
        try {
            customView.setKeepScreenOn(false);
        } catch (Exception e) {
            Logger.error("BrowserActivity", "WebView is not allowed to keep the screen on");
        }
        // Restores the user's own full-screen setting rather than always leaving full screen.
        setFullscreen(fullScreen);

        if (customViewContainer != null) {
            final ViewGroup parent = (ViewGroup) customViewContainer.getParent();
            if (parent != null) {
                parent.removeView(customViewContainer);
            }
            customViewContainer.removeAllViews();
        }
        customViewContainer = null;
        customView = null;
        // Playback is stopped and the listeners removed, so a late completion cannot call back
        // into this method.
        if (videoView != null) {
            Logger.debug("BrowserActivity", "VideoView is being stopped");
            videoView.stopPlayback();
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView = null;
        }

        // The page is told its view was hidden, then the callback is cleared and the orientation
        // saved at show time is restored.
        if (customViewCallback != null) {
            try {
                customViewCallback.onCustomViewHidden();
            } catch (Exception e) {
                Logger.errorWithException("BrowserActivity", "Error hiding custom view", e);
            }
        }
        customViewCallback = null;
        setRequestedOrientation(savedOrientation);
    }

    @Override
    public void onHandleMessage(Message msg) {
    }


    @Override
    public void onTabSelected(Tab tab) {
    }

    @Override
    public void onTabsUpdated() {
    }

    @Override
    public void expandAppBar() {
        AppBarLayout barLayout = (AppBarLayout) findViewById(R.id.appbar);
        barLayout.setExpanded(true, false);

    }

    @Override
    public void onPageProgress(float progress, boolean isLoading) {
    }

    /**
     * A page's file input: the picked file goes back to the page from onActivityResult (19).
     */
    @Override
    public void onFileChooser(ValueCallback<Uri[]> callback) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        startActivityForResult(Intent.createChooser(intent, null), 19);
    }

    @Override
    public void setTabFlag(boolean isCreated) {
        tabController.setTabCreated(isCreated);
    }

    /**
     * Switches mode, then opens a new tab with a null URL in that mode.
     */
    @Override
    public void showHomeForMode(boolean iMode) {
        setIncognito(iMode);
        openUrlInNewTab(null, iMode, true);

    }


    @Override
    public void setCurrentTabIndex(int pos, boolean isCreated) {
        tabController.setCurrentTab(pos, isCreated);
    }

    /**
     * The mode is set before switching, so the controller picks position pos from the list of that
     * mode.
     */
    @Override
    public void selectTab(final int pos, boolean iMode) {
        setIncognito(iMode);
        switchTab(pos, iMode);
    }

    private synchronized void switchTab(final int pos, boolean isIncognito) {
        tabController.switchTab(pos, isIncognito);
    }

    /**
     * When the last incognito tab is deleted, the exit animation activity starts.
     */
    @Override
    public void removeTab(int position, boolean incognito) {
        tabManager.deleteTab(position, incognito);
        if (incognito && tabManager.getTabCount(true) == 0) {
            startActivity(new Intent(this, ExitAnimationActivity.class));
        }
    }

    @Override
    public void createNewTab(boolean incognito) {
        showHomeForMode(incognito);
    }

    /**
     * Closes every tab of the mode; closing the incognito tabs plays the exit animation.
     */
    @Override
    public void closeAllTabs(boolean incognito) {
        for (int i = tabManager.getTabCount(incognito) - 1; i >= 0; i--) {
            tabManager.deleteTab(i, incognito);
        }
        tabController.updateTabs();
        if (incognito) {
            startActivity(new Intent(this, ExitAnimationActivity.class));
        }
    }

    /**
     * Both open methods always return true. They differ in the controller call: createTab here,
     * newTab in openUrlInNewTab.
     */
    public synchronized boolean openUrlInBackground(String url, boolean isCreated) {
        tabController.createTab(url, isCreated);
        return true;
    }

    public synchronized boolean openUrlInNewTab(String url, boolean iMode, boolean isCreated) {
        tabController.newTab(url, iMode, isCreated, false);
        return true;
    }


    @Override
    public void addTab(Tab tab) {
        tabController.addTab(tab);
    }

    /**
     * Work done on each resume, subscribed on a worker scheduler by initializePreferences.
     */
    abstract Observable<Void> applyPreferences();

    @Override
    public TabManager getTabManager() {
        return tabManager;
    }

    /**
     * The toolbar's back button. It handles fewer layers than onBackPressed: reader view, main
     * tabs, then history. A read-mode tab always reopens the reader view and disables forward,
     * whatever the address bar mode is.
     */
    public void onBackButtonPressed() {
        if (newsReaderView.isShowing()) {
            if (!mainTabLayout.isShowing()) {
                mainTabLayout.setVisibility(View.VISIBLE);
            }
            setBackAvailable(mainTabLayout.getCurrentIndex() != 0);
            newsReaderView.hide();
            addressBar.setReaderMode(-1);
            Log.e("onBackButtonPressed", "readerView");
        } else if (mainTabLayout.isShowing() && mainTabLayout.getCurrentIndex() != 0) {
            Log.e("onBackButtonPressed", "mainTabLayout");
            mainTabLayout.gotoSpeedDial();
            addressBar.setReaderMode(-1);
        } else {

            Tab tab = tabManager.getCurrentTab();
            if (tab != null && tab.canGoBack()) {

                if (tab.isReadMode()) {
                    tab.stopLoading();
                    setBackAvailable(true);
                    setForwardAvailable(false);
                    newsReaderView.show();
                    addressBar.setReaderMode(2);
                    Log.e("onBackButtonPressed", "canGoBack");
                } else {
                    Log.e("onBackButtonPressed", "else");
                    Log.e("index", "" + tab.getUrl());
                    tab.goBack();
                    if(tab.canGoBack()){
                        if(BrowserApp.whitelist.contains(tab.getUrl().replace("http://","").split("/")[0].trim())){
                            appBarLayout.setVisibility(View.GONE);
                            ((CoordinatorLayout.LayoutParams) toolbarContainer.getLayoutParams()).setBehavior(
                                    null);

                            bottomBar.setVisibility(View.VISIBLE);
                        }else {
                            appBarLayout.setVisibility(View.VISIBLE);
                            ((CoordinatorLayout.LayoutParams) toolbarContainer.getLayoutParams()).setBehavior(
                                    new AppBarLayout.ScrollingViewBehavior());
                            toolbarContainer.requestLayout();
                            bottomBar.setVisibility(View.GONE);
                        }
                    }else {

                        appBarLayout.setVisibility(View.VISIBLE);
                        ((CoordinatorLayout.LayoutParams) toolbarContainer.getLayoutParams()).setBehavior(
                                new AppBarLayout.ScrollingViewBehavior());
                        toolbarContainer.requestLayout();
                    }
                    Log.e("index1", "" + tab.getUrl());
                }

            }
        }
    }

    /**
     * Does nothing unless the current tab, blank or not, can go forward.
     */
    public void onForwardButtonPressed() {
        Tab tab = tabManager.getCurrentTab();
        if (tab != null && tab.canGoForward()) {
            tab.goForward();
        }
    }

    /**
     * Runs on every resume, so ad-block changes made elsewhere take effect when the activity
     * returns.
     */
    public void updateAdblock() {
        adBlockHelper.update();
    }

    /**
     * Reuses the address bar's handler, so the dialog gets the same counts as a tap on the
     * ad-block icon.
     */
    public void showAdBlockDialog() {
        addressBarListener.onAdblockClicked();
    }

    /**
     * The progress bar and reader view are hidden first. If the main tabs are not visible, the
     * current tab is reset and a home tab opens in the current mode. If they are visible but not
     * on the speed dial, gotoSpeedDial moves them there.
     */
    public void showHomePage() {

        progressController.hideProgressBar();
        homeViewLayout.setVisibility(View.VISIBLE);
        if (newsReaderView.isShowing()) {
            newsReaderView.hide();
            newsReaderView.setVisibility(View.GONE);
        }
        // gotoSpeedDial() returning false means the main tabs were already on home, and the only
        // result is the toast.
        if (mainTabLayout.getVisibility() == View.VISIBLE && !mainTabLayout.gotoSpeedDial()) {
            showToast("You are in Homepage already");
        } else {
            addressBar.setReaderMode(-1);
            if (mainTabLayout.getVisibility() != View.VISIBLE) {
                tabController.resetCurrentTab();
                showHomeForMode(isIncognito());
            }
        }
    }

    /**
     * The home layout is made INVISIBLE, then visible again 10 ms later through handler.
     */
    public void refreshHomeView() {
        homeViewLayout.setVisibility(View.INVISIBLE);
        handler.postDelayed(new Runnable() {
            public void run() {
                homeViewLayout.setVisibility(View.VISIBLE);
            }
        }, 10L);
    }

    /**
     * Passing the view that is already shown does nothing. Otherwise both views are detached, and
     * the new one is added at index 0 so webFrame's other children draw above it. It then takes
     * focus and the app bar expands.
     */
    @Override
    public void setTabView(View view) {
        if (tabView != view) {
            removeFromParent(view);
            removeFromParent(tabView);
            webFrame.addView(view, 0, matchParentParams);
            view.requestFocus();
            tabView = view;
            expandAppBar();

        }
    }

    @Override
    public void onTabsCleared() {
    }

    /**
     * Leaves the address bar text and mode untouched while the reader view is visible. Otherwise
     * it clears the text and sets mode -1.
     */
    @Override
    public void showHomeView() {
        showHomeScreen(true);
        addressBar.setLoadingButtonVisible(false);
        if (newsReaderView.getVisibility() != View.VISIBLE) {
            addressBar.setReaderMode(-1);
            addressBar.setText("");
        }

    }

    /**
     * Unless the reader view is visible, the address bar mode becomes 1 for a read-mode tab and 0
     * for any other.
     */
    @Override
    public void hideHomeView() {
        showHomeScreen(false);
        addressBar.setLoadingButtonVisible(true);
        if (newsReaderView.getVisibility() != View.VISIBLE) {
            Tab tab = tabManager.getCurrentTab();
            if (tab != null && tab.isReadMode()) {
                addressBar.setReaderMode(1);
            } else {
                addressBar.setReaderMode(0);
            }
        }
    }

    /**
     * Runs the toolbar's home action, which waits for the menu to close, shows the home view and
     * confirms with a toast.
     */
    @Override
    public void onVideoAdded() {
        toolbarListener.onHome();
        showHomeView();
        showToast(getString(R.string.yum_video_added));
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Plain text is shown when the page is not loading, the URL is special (shown as empty) or the
     * reader mode is 2, -1 or 3. Otherwise the constant switch always takes case 2. For example, a
     * loading page with mode 0 shows the tab title, or the untitled string when the title is
     * empty, and expands the app bar.
     */
    @Override
    public void updateUrlBar(String url, boolean isLoading) {
        final Tab tab = tabManager.getCurrentTab();
        Logger.info(">>loading", "updateUrl: " + url);
        if (!isLoading ||
                UrlUtils.isSpecialUrl(url) ||
                addressBar.getReadMode() == 2 ||
                addressBar.getReadMode() == -1 ||
                addressBar.getReadMode() == 3) {
            String displayUrl = UrlUtils.isSpecialUrl(url) ? "" : url;
            addressBar.setText(displayUrl);
        } else {
            // fixed display mode: 0 = domain, 1 = full url, 2 = page title
            switch (2) {
                case 0:
                    String domain = BrowserUtils.extractDomain(url.replaceFirst("http://", ""));
                    addressBar.setText(domain);
                    break;
                case 1:
                    addressBar.setText(url);
                    break;
                case 2:
                    if (tab == null || tab.getTitle().isEmpty()) {
                        addressBar.setText(getString(R.string.untitled));
                    } else {
                        addressBar.setText(tab.getTitle());

                    }
                    break;
                default:
                    break;
            }
            expandAppBar();
        }
    }

    /**
     * Changes the toolbar's main mode only when BuildConfig.enableCrashReporting is true;
     * otherwise it does nothing.
     */
    public void updateMainMode(int pos) {
        if (!BuildConfig.enableCrashReporting) return;
        toolbar.setMainMode(pos);
    }


    /**
     * Progress counts only while webFrame is visible, so loads behind the home screen do not move
     * the bar.
     */
    @Override
    public void onLoadProgress(int progress) {
        if (webFrame.getVisibility() == View.VISIBLE)
            progressController.incrementProgress(progress);
    }


    /**
     * Resetting before starting makes each new load begin its progress from the start.
     */
    @Override
    public void onPageLoadStarted() {
        progressController.reset();
        progressController.startLoading();
        addressBar.setLoading(true);
    }

    @Override
    public void onPageLoadAborted() {
        progressController.abortLoading();
    }

    /**
     * Closing the banner hides it and stops the ad view's automatic refresh. Clicks on any other
     * view are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lnBannerClose:
                bannerLayout.setVisibility(View.GONE);
                adView.setAutorefreshEnabled(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageLoadFinished() {
        addressBar.setLoading(false);
        progressController.finishLoading();
    }

    /**
     * The toolbar shows only the count for the active mode.
     */
    @Override
    public void onTabCountChanged(int normalTabCount, int incognitoTabCount) {
        if (tabController.isIncognito()) {
            toolbar.setTabCount(incognitoTabCount);
        } else {
            toolbar.setTabCount(normalTabCount);
        }
    }

    @Override
    public void onSessionRestored() {
    }

    @Override
    public void showMessage(int msgId) {
        BrowserUtils.showSnackbar(this, msgId);
    }

    /**
     * Ignored while the current tab is in read mode, so forward stays as the reader flow set it.
     * setBackAvailable below always applies.
     */
    @Override
    public void setForwardAvailable(boolean available) {
        Tab tab = tabManager.getCurrentTab();
        if (tab == null || !tab.isReadMode()) {
            toolbar.setForwardEnabled(available);
        }
    }

    @Override
    public void setBackAvailable(boolean available) {
        toolbar.setBackwardEnabled(available);
    }

    @Override
    public void onTabRemoved(int position, boolean incognito) {
        Logger.debug("BrowserActivity", "Notify Tab Removed: " + position + " " + incognito);
    }

    @Override
    public void onTabAdded() {
        Logger.debug("BrowserActivity", "Notify Tab Added");
    }

    @Override
    public void onTabChanged(int position, boolean incognito) {
        Logger.debug("BrowserActivity", "Notify Tab Changed: " + position + " " + incognito);

    }

    @Override
    public void onTabsInitialized() {
        Logger.debug("BrowserActivity", "Notify Tabs Initialized");
    }

    public void applyNightMode() {
        // The stored state is posted, also when a recreated activity finds the theme already
        // dark. Otto delivers posts synchronously, so each isEnabled() below reads the state left
        // by the ThemeEvent subscribers.
        bus.post(new Events.ThemeEvent(settings.getNightMode()));

        // The overlay, tab manager and frame background follow the posted state. For a non-blank
        // current tab, night mode is applied to its WebView, and leaving night mode reloads the
        // page instead.
        applyOverlay(Events.NightMode.isNightMode());
        tabManager.setNightMode(Events.NightMode.isNightMode());
        if (Events.NightMode.isNightMode()) {
            webFrame.setBackgroundColor(BrowserUtils.getColor(context, R.color.webview_night_mode));
        } else {
            webFrame.setBackgroundColor(BrowserUtils.getColor(context, R.color.white));
        }
        Tab tab = getCurrentTab();
        if (tab != null) {
            WebView view = tab.getWebView();
            if (view != null) {
                if (Events.NightMode.isNightMode()) {
                    BrowserUtils.applyNightMode(view);
                } else {
                    view.reload();
                }
            }
        }
    }


    /**
     * Reads the start intent off the main thread and hands it to the controller in onPostExecute
     * on the main thread.
     */
    public class StartupIntentTask extends AsyncTask<Object, Integer, Object> {
        Bundle savedState;

        StartupIntentTask(final Bundle savedInstanceState) {
            savedState = savedInstanceState;
        }

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Object doInBackground(final Object[] params) {
            // The intent is used only on a fresh start. When state is being restored, i is null
            // and the controller receives null.
            Intent i = savedState == null ? BrowserActivity.this.getIntent() : null;
            // intents relaunched from the recents list are not handled again
            boolean launchedFromHistory = i != null && ((i.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0);
            // A panic trigger clears the intent and shuts the browser down on the main thread,
            // which owns the tabs. The process exits there, before onPostExecute runs.
            if (isPanicIntent(i)) {
                BrowserActivity.this.setIntent(null);
                BrowserActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BrowserActivity.this.shutdownBrowser();
                    }
                });
            } else if (launchedFromHistory) return null;
            return i;

        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            // handleStartIntent gets null on restore or for an intent launched from history.
            // Clearing the activity's intent afterwards keeps this activity from reading the same
            // start intent again.
            tabController.handleStartIntent((Intent) object);
            // A push URL from onCreate loads once the first tab exists; a home tab has no page to reach updateHistory.
            if (fromExternalIntent && !urlHandled) {
                loadUrlPush(pendingUrl);
            }
            BrowserActivity.this.setIntent(null);
            Log.d("BrowserActivity","METHOD -> onPostExecute: ");
        }
    }

    /**
     * Closes the full-screen view when the video ends. onError returns false, so the error is
     * reported as not handled by this listener.
     */
    private class PlaybackListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            onHideCustomView();
        }

    }
}
