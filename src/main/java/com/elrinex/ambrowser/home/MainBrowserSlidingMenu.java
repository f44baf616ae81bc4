package com.elrinex.ambrowser.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrinex.ambrowser.injection2.Tab;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.core.base.BaseActivity;
import com.elrinex.ambrowser.core.base.KRelateLayout;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.home.bookmark.BookmarkActivity;
import com.elrinex.ambrowser.home.bookmark.BookmarkAnimationPopup;
import com.elrinex.ambrowser.home.download.DownloadActivity;
import com.elrinex.ambrowser.home.history.HistoryActivity;
import com.elrinex.ambrowser.home.main.OfflineActivity;
import com.elrinex.ambrowser.home.setting.SettingActivity;
import com.elrinex.ambrowser.home.setting.SettingTranslateActivity;
import com.elrinex.ambrowser.sugar_model.Bookmark;
import com.elrinex.ambrowser.utils.DensityUtil;
import com.elrinex.ambrowser.utils.FileUtil;
import com.elrinex.ambrowser.utils.ViewAnimUtil;
import com.galdanix.browser.R;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;


public class MainBrowserSlidingMenu extends KRelateLayout implements View.OnClickListener {

    protected CarouselView carousel;
    protected RelativeLayout container;
    protected View slidingMenu;

    TextView inviteButton, savePageButton, translateButton, desktopButton, fullScreenButton, nightModeButton, offlineButton, settingButton;
    TextView quitButton, findButton, shareButton, addBookmarkButton, incognitoButton, downloadsButton, bookmarksButton, historyButton;
    boolean nightMode;
    boolean iconsNightMode;
    private WebView webView;
    /**
     * Static, so every instance shares it and the last call to setNews wins; the static saveAsMht
     * reads it.
     */
    private static BaseActivity archiver;
    /**
     * Must be called before saveAsMht, which passes archiver on and uses nothing else to reach an
     * activity.
     */
    public void setNews(BaseActivity archiver,WebView webView){
         this.webView = webView;
        this.archiver = archiver;
    }

    public MainBrowserSlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context) {
        bindViews(inflate(context, R.layout.widget_slide_bar, this));

    }

    @Override
    public void applyTheme(boolean isNightMode) {
        nightMode = isNightMode;
        updateIconColors();
    }


    private void bindViews(View rootView) {
        // Any failure while binding is only printed, which can leave later fields null.
        try {
            carousel = (CarouselView) rootView.findViewById(R.id.carouselView);
            // Margins are given in dp and converted to pixels for the current screen density.
            carousel.setIndicatorMarginVertical(DensityUtil.dpToPx(20));
            carousel.setIndicatorGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            carousel.setIndicatorMarginHorizontal(DensityUtil.dpToPx(16));

            carousel.setViewListener(new ViewListener() {
                @Override
                public View setViewForPosition(int position) {
                    View carouselView;
                    // Position 0 inflates the first page and any other position the second. Each
                    // inflation overwrites the button fields with the newest views, so the fields
                    // always point at the latest page instance.
                    if (position == 0) {
                        carouselView = LayoutInflater.from(getContext()).inflate(R.layout.widget_slide_bar_1, null);

                        quitButton = (TextView) carouselView.findViewById(R.id.buttonQuit);
                        findButton = (TextView) carouselView.findViewById(R.id.buttonFind);
                        shareButton = (TextView) carouselView.findViewById(R.id.buttonShare);
                        addBookmarkButton = (TextView) carouselView.findViewById(R.id.buttonAddBookmark);
                        incognitoButton = (TextView) carouselView.findViewById(R.id.buttonIncognito);
                        downloadsButton = (TextView) carouselView.findViewById(R.id.buttonDownloads);
                        bookmarksButton = (TextView) carouselView.findViewById(R.id.buttonBookmarks);
                        historyButton = (TextView) carouselView.findViewById(R.id.buttonHistory);


                        quitButton.setOnClickListener(MainBrowserSlidingMenu.this);
                        findButton.setOnClickListener(MainBrowserSlidingMenu.this);
                        shareButton.setOnClickListener(MainBrowserSlidingMenu.this);
                        addBookmarkButton.setOnClickListener(MainBrowserSlidingMenu.this);
                        incognitoButton.setOnClickListener(MainBrowserSlidingMenu.this);
                        downloadsButton.setOnClickListener(MainBrowserSlidingMenu.this);
                        bookmarksButton.setOnClickListener(MainBrowserSlidingMenu.this);
                        historyButton.setOnClickListener(MainBrowserSlidingMenu.this);
                    } else {
                        carouselView = LayoutInflater.from(getContext()).inflate(R.layout.widget_slide_bar_2, null);
                        settingButton = (TextView) carouselView.findViewById(R.id.buttonSetting);
                        offlineButton = (TextView) carouselView.findViewById(R.id.buttonOffline);
                        nightModeButton = (TextView) carouselView.findViewById(R.id.buttonNightMode);
                        fullScreenButton = (TextView) carouselView.findViewById(R.id.buttonFullScreen);
                        desktopButton = (TextView) carouselView.findViewById(R.id.buttonDesktop);
                        translateButton = (TextView) carouselView.findViewById(R.id.buttonTranslate);
                        savePageButton = (TextView) carouselView.findViewById(R.id.buttonSavePage);
                        inviteButton = (TextView) carouselView.findViewById(R.id.buttonInvite);

                        settingButton.setOnClickListener(MainBrowserSlidingMenu.this);
                        offlineButton.setOnClickListener(MainBrowserSlidingMenu.this);
                        nightModeButton.setOnClickListener(MainBrowserSlidingMenu.this);
                        fullScreenButton.setOnClickListener(MainBrowserSlidingMenu.this);
                        desktopButton.setOnClickListener(MainBrowserSlidingMenu.this);
                        translateButton.setOnClickListener(MainBrowserSlidingMenu.this);
                        savePageButton.setOnClickListener(MainBrowserSlidingMenu.this);
                        inviteButton.setOnClickListener(MainBrowserSlidingMenu.this);
                    }
                    return carouselView;

                }
            });
            // Two pages, matching the two branches of setViewForPosition.
            carousel.setPageCount(2);
            container = (RelativeLayout) rootView.findViewById(R.id.container);
            slidingMenu = rootView.findViewById(R.id.slidingMenu);
            slidingMenu.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Refreshes the icons and the state of the buttons; show2 posts it once the menu has opened.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            updateIconColors();
            updateButtons();
        }
    };

    private void updateButtons() {
        Tab tab = getCurrentTab();
        // resNight is reused for every button below and reassigned before each use. Disabled
        // drawables are chosen without regard to night mode.
        int resNight = nightMode ? R.drawable.kui_menubar_add_bookmark_white : R.drawable.kui_menubar_add_bookmark;
        String text;
        // addBookmarkButton stays null until page 0 of the carousel has been inflated; until then
        // the whole refresh is skipped.
        if (addBookmarkButton != null) {
            if (tab == null) {
                addBookmarkButton.setEnabled(false);
                resNight = R.drawable.kui_menubar_add_bookmark_disabled;
                text = "Add bookmark";
            } else {
                addBookmarkButton.setEnabled(true);
                // Bookmark state is read when the menu refreshes, so the label reflects the
                // bookmark list as it was then.
                if (Bookmark.isContained(tab.getUrl())) {
                    text = "Remove bookmark";
                    resNight = nightMode ? R.drawable.kui_menubar_delete_bookmark_white : R.drawable.kui_menubar_delete_bookmark;
                } else
                    text = "Add bookmark";
            }
            addBookmarkButton.setCompoundDrawablesWithIntrinsicBounds(0, resNight, 0, 0);
            addBookmarkButton.setText(text);

            if (tab == null) {
                resNight = R.drawable.kui_menubar_share_disabled;
                shareButton.setEnabled(false);
            } else {
                shareButton.setEnabled(true);
                resNight = nightMode ? R.drawable.kui_menubar_share_white : R.drawable.kui_menubar_share;
            }
            shareButton.setCompoundDrawablesWithIntrinsicBounds(0, resNight, 0, 0);

            if (tab == null) {
                resNight = R.drawable.kui_menubar_find_disabled;
                findButton.setEnabled(false);
            } else {
                findButton.setEnabled(true);
                resNight = nightMode ? R.drawable.kui_menubar_find_white : R.drawable.kui_menubar_find;
            }
            findButton.setCompoundDrawablesWithIntrinsicBounds(0, resNight, 0, 0);
            if (tab == null) {
                resNight = R.drawable.kui_menubar_translate_disabled;
                translateButton.setEnabled(false);
            } else {
                translateButton.setEnabled(true);
                resNight = nightMode ? R.drawable.kui_menubar_translate_white : R.drawable.kui_menubar_translate;
            }
            translateButton.setCompoundDrawablesWithIntrinsicBounds(0, resNight, 0, 0);

            if (tab == null) {
                resNight = R.drawable.kui_menubar_desktop_disabled;
                desktopButton.setEnabled(false);
                text = "Desktop mode";
            } else {
                desktopButton.setEnabled(true);
                // The label and icon show the mode the button switches to, not the current one.
                if (!tab.isDesktopMode()) {
                    resNight = nightMode ? R.drawable.kui_menubar_desktop_white : R.drawable.kui_menubar_desktop;
                    text = "Desktop mode";
                } else {
                    resNight = nightMode ? R.drawable.kui_menubar_mobile_white : R.drawable.kui_menubar_mobile;
                    text = "Phone mode";
                }
            }
            desktopButton.setCompoundDrawablesWithIntrinsicBounds(0, resNight, 0, 0);
            desktopButton.setText(text);


            BrowserActivity browserActivity = (BrowserActivity) getActivity();
            boolean isFullScreen = browserActivity.isDesktopMode();
            resNight = isFullScreen ? (nightMode ? R.drawable.kui_menubar_normal_screen_white : R.drawable.kui_menubar_normal_screen) : (nightMode ? R.drawable.kui_menubar_full_screen_white : R.drawable.kui_menubar_full_screen);
            fullScreenButton.setCompoundDrawablesWithIntrinsicBounds(0, resNight, 0, 0);

            // The incognito-on icon is the same in day and night themes.
            resNight = browserActivity.isIncognito() ? R.drawable.kui_menubar_incognito_on : (nightMode ? R.drawable.kui_menubar_incognito_off_white : R.drawable.kui_menubar_incognito_off);
            incognitoButton.setCompoundDrawablesWithIntrinsicBounds(0, resNight, 0, 0);


            // This reads the global theme rather than the nightMode field; the night-mode-on icon
            // does not change with the theme.
            resNight = Events.currentTheme.isNightMode() ? R.drawable.kui_menubar_night_mode_on : (nightMode ? R.drawable.kui_menubar_night_mode_white : R.drawable.kui_menubar_night_mode);
            nightModeButton.setCompoundDrawablesWithIntrinsicBounds(0, resNight, 0, 0);
        }
    }

    public void show2() {
        setVisibility(View.VISIBLE);
        // The 30 ms delay lets the view become visible before the container animates in. Buttons
        // are refreshed 400 ms after the animation starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ViewAnimUtil.animateIn(getContext(), container, ViewAnimUtil.Direction.TOPFAST);
                handler.postDelayed(refreshRunnable, 400);
            }
        }, 30);
    }

    public void hide() {
        ViewAnimUtil.animateOut(getContext(), container, ViewAnimUtil.Direction.BOTTOMFAST);
        // The container slides out first; 150 ms later the whole view fades; 150 ms after that the
        // carousel returns to page 0, so the next opening starts on the first page.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimUtil.animateOut(getContext(), MainBrowserSlidingMenu.this, ViewAnimUtil.Direction.FADE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        carousel.setCurrentItem(0);
                    }
                }, 150);
            }
        }, 150);
    }

    // Closes the menu first when it is open, then runs the action
    public void runAfterClose(final MenuAction action) {
        // When isShowing() is true, page 0 is selected and both exit animations start together;
        // the action waits 300 ms for them. Otherwise it runs at once.
        if (isShowing()) {
            carousel.setCurrentItem(0);
            ViewAnimUtil.animateOut(getContext(), container, ViewAnimUtil.Direction.BOTTOMFAST);
            ViewAnimUtil.animateOut(getContext(), MainBrowserSlidingMenu.this, ViewAnimUtil.Direction.FADE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    action.run2();

                }
            }, 300);
        } else
            action.run2();
    }

    interface MenuAction {
        public void run2();
    }

    @Override
    public void onClick(final View view) {
        // A tap on the slidingMenu view closes the menu without running any action.
        if (view.getId() == R.id.slidingMenu)
            hide();
        else {
            runAfterClose(new MenuAction() {
                @Override
                public void run2() {
                    BrowserActivity activity = (BrowserActivity) getActivity();

                    Tab tab = getCurrentTab();

                    String link, text;
                    switch (view.getId()) {
                        case R.id.buttonSetting:
                            getContext().startActivity(new Intent(getContext(), SettingActivity.class));
                            break;
                        case R.id.buttonOffline:
                            getContext().startActivity(new Intent(getContext(), OfflineActivity.class));
                            break;
                        case R.id.buttonHistory:
                            getContext().startActivity(new Intent(getContext(), HistoryActivity.class));
                            break;
                        case R.id.buttonBookmarks:
                            // 0L is passed through to BookmarkActivity.createIntent unchanged.
                            getContext().startActivity(BookmarkActivity.createIntent(getContext(), 0L));
                            break;
                        case R.id.buttonDownloads:
                            getContext().startActivity(new Intent(getContext(), DownloadActivity.class));
                            break;
                        case R.id.buttonQuit:
                            activity.exitProcess();
                            break;
                        case R.id.buttonAddBookmark:
                            if (tab == null) break;
                            link = tab.getUrl();
                            text = tab.getTitle();
                            // Add or remove is decided by the label updateButtons wrote, so these
                            // strings must stay identical to the ones set there.
                            if (addBookmarkButton.getText().toString().equals("Add bookmark")) {
                                Bookmark.addItem(text, link);
                                // The popup waits 400 ms, giving the menu time to close before it
                                // shows.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        new BookmarkAnimationPopup(getActivity()).show();
                                    }
                                }, 400);
                            } else {
                                Bookmark.removeItem(link);
                                Toast.makeText(getContext(), "Removed bookmark item", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case R.id.buttonShare:
                            if (tab != null) {
                                link = tab.getUrl();
                                text = tab.getTitle();
                                shareLink(text, link);
                            }
                            break;
                        case R.id.buttonFind:
                            activity.updateCurrentTab();
                            break;
                        case R.id.buttonTranslate:
                            if (tab != null) {
                                getContext().startActivity(SettingTranslateActivity.createIntent(activity));
                            }
                            break;
                        case R.id.buttonDesktop:
                            // Share, translate and desktop do nothing when there is no current
                            // tab.
                            if (tab != null) {
                                tab.toggleDesktopMode(getActivity());
                                // Reloading lets the page load again in the newly toggled mode.
                                tab.reload();
                            }
                            break;

                        case R.id.buttonFullScreen:
                            activity.toggleDesktopMode();
                            break;
                        case R.id.buttonIncognito:
                            activity.toggleIncognitoMode();
                            break;

                        case R.id.buttonNightMode:
                            toggleNightMode();
                            break;
                        case R.id.buttonSavePage:
                            saveAsMht(webView);
                            break;
                        case R.id.buttonInvite:
                            inviteFriends();
                            break;
                    }
                    return;

                }
            });
        }
    }

    private void shareLink(String text, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Title first, then the URL on its own line; title "Home" and URL u give "Home\nURL: u".
        intent.putExtra(Intent.EXTRA_TEXT, text + "\nURL: " + link);
        getActivity().startActivity(intent);
    }

    private Tab getCurrentTab() {
        BrowserActivity activity = (BrowserActivity) getActivity();
        return activity.getCurrentTab();
    }


    public void toggleNightMode() {
        BrowserActivity.settings.setNightMode(!Events.currentTheme.isNightMode());
        // Both this event and the setting above use the negation of the current theme. The steps
        // after it read Events.currentTheme again, so they depend on it already holding the new
        // mode when they run.
        BrowserActivity.bus2.post(new Events.ThemeEvent(!Events.currentTheme.isNightMode()));
        applyTheme(Events.currentTheme.isNightMode());
        BrowserActivity.tabManager.setNightMode(Events.currentTheme.isNightMode());
        if (Events.currentTheme.isNightMode()) {
            BrowserActivity.webFrame.setBackgroundColor(BrowserUtils.getColor(getActivity(), R.color.webview_night_mode));
        } else {
            BrowserActivity.webFrame.setBackgroundColor(BrowserUtils.getColor(getActivity(), R.color.white));
        }

        Tab activeTab = getCurrentTab();
        if (activeTab != null) {
            WebView view = activeTab.getWebView();
            if (view != null) {
                if (Events.currentTheme.isNightMode()) {
                    BrowserUtils.applyNightMode(view);
                } else {
                    // Leaving night mode reloads the page instead of undoing the styling applied
                    // by applyNightMode.
                    view.reload();
                }
            }
        }
    }

    void updateIconColors() {
        try {
            // Both flags start false, so a day-mode call before any night-mode call returns here
            // and changes nothing. Icons are re-tinted only when the requested mode differs from
            // the last one applied.
            if (nightMode == iconsNightMode) {
                return;
            }

            if (!nightMode) {
                // Indicator colours use ARGB: 0x50 alpha is about 31% opacity and 0x70 about 44%,
                // in black for day and white for night.
                carousel.setFillColor(Color.parseColor("#50000000"));
                carousel.setStrokeColor(Color.parseColor("#70000000"));
            } else {
                carousel.setFillColor(Color.parseColor("#50ffffff"));
                carousel.setStrokeColor(Color.parseColor("#70ffffff"));
            }

            inviteButton.setCompoundDrawablesWithIntrinsicBounds(0, nightMode ? R.drawable.kui_menubar_invite_white : R.drawable.kui_menubar_invite, 0, 0);
            savePageButton.setCompoundDrawablesWithIntrinsicBounds(0, nightMode ? R.drawable.kui_menubar_offline_white : R.drawable.kui_menubar_offline, 0, 0);
            offlineButton.setCompoundDrawablesWithIntrinsicBounds(0, nightMode ? R.drawable.kui_menubar_feedback_white : R.drawable.kui_menubar_feedback, 0, 0);
            settingButton.setCompoundDrawablesWithIntrinsicBounds(0, nightMode ? R.drawable.kui_menubar_setting_white : R.drawable.kui_menubar_setting, 0, 0);

            quitButton.setCompoundDrawablesWithIntrinsicBounds(0, nightMode ? R.drawable.kui_menubar_quit_white : R.drawable.kui_menubar_quit, 0, 0);
            bookmarksButton.setCompoundDrawablesWithIntrinsicBounds(0, nightMode ? R.drawable.kui_menubar_bookmark_white : R.drawable.kui_menubar_bookmark, 0, 0);
            downloadsButton.setCompoundDrawablesWithIntrinsicBounds(0, nightMode ? R.drawable.kui_menubar_download_white : R.drawable.kui_menubar_download, 0, 0);
            historyButton.setCompoundDrawablesWithIntrinsicBounds(0, nightMode ? R.drawable.kui_menubar_history_white : R.drawable.kui_menubar_history, 0, 0);

            iconsNightMode = nightMode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void inviteFriends() {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setType("vnd.android-dir/mms-sms");
        sendIntent.putExtra("address", "");
        sendIntent.putExtra("sms_body", "Check out Skylark for your phone. I want to join with you using this browser. Download it from https://get.app.example/skylark  Cheers.");

        try {
            // The start is wrapped so that a failure to start the activity, for example when no
            // app handles this type, is only printed.
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public static void saveAsMht(WebView webView) {
        // The file name is the page title plus ".mht"; a null title turns into "null.mht" through
        // string concatenation.
        FileUtil.saveOfflinePage(webView, webView.getTitle() + ".mht",archiver);
    }
}
