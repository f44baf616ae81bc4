/*
 * Builds the home speed-dial page from a layout plus views created in code: a search bar, a
 * five-column top-site grid, two HomeSearchBuzzHistoryView lists, a language picker and a native
 * ad slot. onCreateView inflates the layout once; bindViews finds the containers and then
 * setupSpeedDial fills them, wiring each child to listeners held by the host BrowserActivity. That
 * activity is reached through the static MainTabLayout set in newInstance, so newInstance must run
 * before the view is created. refreshHistory reinitialises the URL list, requests a fresh ad and
 * merges flagged top sites, and onResume reloads lists and channels when the search engine setting
 * has changed.
 */
package com.elrinex.ambrowser.home.main.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.core.KTopSiteGridView;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.base.BaseFragment;
import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.home.HomeSearchBuzzHistoryView;
import com.elrinex.ambrowser.home.HomeSearchView;
import com.elrinex.ambrowser.home.main.MainTabLayout;
import com.elrinex.ambrowser.home.recommend.RecommendActivity;
import com.elrinex.ambrowser.sugar_model.Recommend;
import com.elrinex.ambrowser.sugar_model.TopSite;
import com.elrinex.ambrowser.utils.ObjectUtils;
import com.galdanix.browser.FirestoreData;
import com.galdanix.browser.R;

import java.util.ArrayList;
import java.util.List;

public class SpeedDialFragment extends BaseFragment {
    /**
     * Static, so the tab layout passed to the most recent newInstance call is shared by every
     * instance of this fragment.
     */
    static MainTabLayout tabLayout;

    /**
     * Search engine in effect when the view was built; onResume compares the live setting against
     * it to detect a change.
     */
    private String currentSearchEngine;

    public SpeedDialFragment() {
    }
    /**
     * Kept as fields so onNightModeChanged can recolour them later; they stay null until the first
     * ad has loaded.
     */
    TextView adTitle;
    TextView adSocialContext;
    TextView adBody;
    TextView adCallToAction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built only once; later calls return the same view, so children added in
        // setupSpeedDial are not added twice.
        if (rootView == null) {
            initView(inflater, container, R.layout.main_browser_speed_dial_fragment_new);

            currentSearchEngine = BrowserApp.getInstance().settings.getSearchEngine();
            bindViews();
        }
        return getRootView();
    }




    protected HomeSearchView searchView;
    protected LinearLayout searchContainer;
    protected LinearLayout buzzContainer;
    protected KTopSiteGridView topSiteGrid;
    protected HomeSearchBuzzHistoryView historyView;
    protected HomeSearchBuzzHistoryView buzzHistoryView;
    protected RadioButton hindiRadio;
    protected RadioButton englishRadio;
    private LinearLayout listContainer;
    private RelativeLayout languageLayout;

    private LinearLayout historyContainer;
    private LinearLayout buzzContainerHolder;

    private LinearLayout nativeAdView;
    private LinearLayout nativeAdUnit;
    private ListView speedDialAdsList;
    private NativeAd nativeAd;

    private LinearLayout adContainer;

    private LinearLayout searchBarContainer;

    /**
     * Requires initView to have run, because every lookup here searches the inflated root view.
     */
    private void bindViews() {


        searchBarContainer = (LinearLayout) findView(R.id.viewAdd);
        listContainer = (LinearLayout) findView(R.id.viewAdd2);
        languageLayout = (RelativeLayout) findView(R.id.changeLanguage);
        adContainer = (LinearLayout) findView(R.id.viewAdd3);

        historyContainer = (LinearLayout) findView(R.id.viewAdd4);
        buzzContainerHolder = (LinearLayout) findView(R.id.viewAdd5);
        hindiRadio = (RadioButton) findView(R.id.radioHindi);
        englishRadio = (RadioButton) findView(R.id.radioEnglish);
        hindiRadio.setOnClickListener(languageListener);
        englishRadio.setOnClickListener(languageListener);
        // The language panel shows until a language is picked there.
        languageLayout.setVisibility(BrowserApp.getInstance().settings.getChangeLanguageClose() ? View.GONE : View.VISIBLE);

        // Must come after the lookups above, since it adds children to searchBarContainer,
        // listContainer, historyContainer and buzzContainerHolder.
        setupSpeedDial();
    }


    public static SpeedDialFragment newInstance(MainTabLayout tabLayout) {
        SpeedDialFragment fragment = new SpeedDialFragment();
        fragment.tabLayout = tabLayout;
        return fragment;
    }


    /**
     * Depends on the static tabLayout, so it works only after newInstance has been called.
     */
    public BrowserActivity getHomeActivity() {
        return tabLayout.getMainActivity();
    }

    /**
     * Empties the ad container and starts a new request; all view binding happens later, inside
     * onAdLoaded, once the network responds.
     */
    private void loadNativeAd() {
        if(adContainer == null) {
            adContainer = (LinearLayout) findView(R.id.viewAdd3);
            Log.d("SpeedDialFragment", "mviewadd3 null");
        }
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }

        // Each call replaces nativeAd, so a callback still arriving for an earlier request fails
        // the identity check in onAdLoaded and is ignored.
        nativeAd = new NativeAd(getActivity(), "YOUR_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Error", "" + adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("onAdLoaded", "" + ad);
                try {
                    if (nativeAd == null) {
                        return;
                    }

                    // Unregister last ad
                    nativeAd.unregisterView();
                    if (ad != nativeAd) {
                        return;
                    }

                    // Inflate Native Ad into Container
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    // The ad layout is inflated and attached only when nativeAdView is still null,
                    // that is, on the first successful load.
                    if (nativeAdView == null) {
                        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_home, adContainer, false);
                        adContainer.addView(nativeAdView);
                    }

                    // Create native UI using the ad metadata.
                    ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                    adTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                    adSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                    adBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                    adCallToAction = (TextView) nativeAdView.findViewById(R.id.native_ad_call_to_action);
                    nativeAdUnit = (LinearLayout) nativeAdView.findViewById(R.id.native_ad_unit);

                    // Set the Text.
                    adTitle.setText(nativeAd.getAdTitle());
                    adSocialContext.setText(nativeAd.getAdSocialContext());
                    adBody.setText(nativeAd.getAdBody());
                    adCallToAction.setText(nativeAd.getAdCallToAction());

                    // Download and display the ad icon.
                    NativeAd.Image adIcon = nativeAd.getAdIcon();
                    NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                    // Add adChoices icon
                    LinearLayout adChoicesContainer = (LinearLayout) findView(R.id.ad_choices_container);

                    AdChoicesView adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);

                    adChoicesContainer.addView(adChoicesView);
                    // Only the title and the call-to-action text are made clickable for the ad.
                    List<View> list = new ArrayList<>();
                    list.add(adTitle);
                    list.add(adCallToAction);
                    if(adChoicesView == null){
                        adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);
                        nativeAdView.addView(adChoicesView, 0);
                    }

                    // Register the Title and CTA button to listen for clicks.
                    nativeAd.registerViewForInteraction(adContainer, list);

                    // Colours match the night mode in effect at load time; later switches go
                    // through onNightModeChanged.
                    if (Events.NightMode.isNightMode()) {
                        nativeAdUnit.setBackgroundColor(BrowserUtils.getColor((Context) getActivity(), R.color.night_mode_nativehome));
                        adTitle.setTextColor(BrowserUtils.getColor((Context) getActivity(), R.color.white));
                    } else {
                        nativeAdUnit.setBackgroundColor(BrowserUtils.getColor((Context) getActivity(), R.color.white));
                        adTitle.setTextColor(BrowserUtils.getColor((Context) getActivity(), R.color.black));
                    }
                } catch (Exception e) {
                    Log.e("Error in ads", "" + e.toString());
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("SpeedDialFragment", "onAdClicked: ad clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("SpeedDialFragment", "onLoggingImpression: impression called");
            }
        });


        // Request an ad
        nativeAd.loadAd();

    }



    @Override
    public void onResume() {
        super.onResume();

        try {
            // Every step is null-guarded and the whole block sits in a catch that ignores all
            // exceptions, so a failure here never interrupts resuming.
            if (currentSearchEngine != null && BrowserApp.getInstance() != null && BrowserApp.getInstance().settings.getSearchEngine() != null) {
                // The snapshot is updated first, so one engine change triggers exactly one reload
                // of lists and channels.
                if (!currentSearchEngine.equals(BrowserApp.getInstance().settings.getSearchEngine())) {
                    currentSearchEngine = BrowserApp.getInstance().settings.getSearchEngine();
                    getHomeActivity().buzzHistoryListener.onRefresh();
                    if (tabLayout != null) {
                        tabLayout.loadChannels(true);
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onPageHidden() {
    }

    /**
     * Builds the search bar, grid and both lists in code and attaches them to the containers found
     * in bindViews.
     */
    private void setupSpeedDial() {
        Log.d("SpeedDialFragment", "METHOD -> initCutomBox: ");
        LinearLayout.LayoutParams searchViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        searchView = new HomeSearchView(getContext());
        searchContainer = new LinearLayout(getContext());

        buzzContainer = new LinearLayout(getContext());

        // dpToPx turns these into pixels: 16dp above and below, 8dp at each side.
        searchViewParams.topMargin = BrowserUtils.dpToPx(16);

        searchViewParams.leftMargin = BrowserUtils.dpToPx(8);
        searchViewParams.rightMargin = BrowserUtils.dpToPx(8);
        searchViewParams.bottomMargin = BrowserUtils.dpToPx(16);
        topSiteGrid = new KTopSiteGridView(getContext());
        // setExpanded(true) lets the grid take its full height inside the scrolling page rather
        // than scroll on its own.
        topSiteGrid.setNumColumns(5);
        topSiteGrid.setExpanded(true);

        // These margins, despite the variable name, are applied to the top-site grid, not to the
        // search view.
        searchContainer.addView(topSiteGrid, searchViewParams);

        historyView = new HomeSearchBuzzHistoryView(getContext());
        buzzHistoryView = new HomeSearchBuzzHistoryView(getContext());

        searchView.setOnSearchViewListener(getHomeActivity().searchWebListener);
        searchBarContainer.addView(searchView);
        listContainer.addView(searchContainer);


        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // The inflated view is discarded; the list is looked up in the fragment's root view
        // instead.
        layoutInflater.inflate(R.layout.speed_dial_ads, null, false);
        speedDialAdsList = (ListView) findView(R.id.speed_dial_ads_lv);
        historyContainer.addView(historyView);


        LinearLayout.LayoutParams buzzContainerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Leaves 50dp of space below the URL list at the bottom of the page.
        buzzContainerParams.bottomMargin = BrowserUtils.dpToPx(50);
        buzzContainer.addView(buzzHistoryView, buzzContainerParams);

        buzzContainerHolder.addView(buzzContainer);

        // Tapping a site opens its URL in the browser; the add tile opens RecommendActivity to
        // pick a new site.
        topSiteGrid.setOnTopSiteListener(new KTopSiteGridView.TopSiteListener() {
            @Override
            public void onSiteClicked(int position, TopSite topSite) {
                getHomeActivity().goToUrl(topSite.getUrl());
            }

            @Override
            public void onAddClicked() {
                Intent intent = RecommendActivity.createIntent(getHomeActivity(), new RecommendActivity.OnRecommendSelectListener() {
                    @Override
                    public void onRecommendSelected(Recommend recommend) {
                        // Recommendations already added are ignored; a new one is saved, appended
                        // to the grid and then synced through FirestoreData.
                        if (!recommend.added()) {
                            TopSite topSite = new TopSite(recommend);
                            topSite.save();
                            topSiteGrid.addTopSite(topSite);

                            FirestoreData.UserDataStore.checkUserTopSite();
                        }
                    }
                });

                startActivity(intent);
            }
        });
        // The grid starts with every stored top site; later additions are appended through
        // addTopSite.
        topSiteGrid.setDataList(TopSite.getAll());
        historyView.setMode(1);
        historyView.setOnSearchListener(getHomeActivity().searchTermListener);
        historyView.setOnSearchBuzzHistoryListener(getHomeActivity().buzzHistoryListener);
        searchView.setActivity(getHomeActivity());
        // Needs searchView, created above, to update the engine logo.
        refreshSearch();
        buzzHistoryView.setOnURLListener(getHomeActivity().goUrlListener);
        buzzHistoryView.setMode(0);
    }

    /**
     * Called to refresh the page: reloads the URL list, requests a new ad, then merges newly
     * flagged top sites if settings mark them dirty.
     */
    public void refreshHistory() {

        Log.d("SpeedDialFragment", "METHOD -> updateHistory: ");
        if (buzzHistoryView != null) {
            buzzHistoryView.initialize();
        }

        // Wrapped separately so that a failing ad request does not stop the top-site merge below.
        try {
            loadNativeAd();
        } catch (Exception e) {
            Log.e("Error in ads", "" + e.toString());
        }

        if (BrowserApp.getInstance().settings.isTopSiteDirty()) {
            // The dirty flag is cleared before the merge, so the merge runs once per time the flag
            // is set.
            BrowserApp.getInstance().settings.setTopSiteDirty(false);

            boolean hasStandard = false;
            List<TopSite> topSiteList = TopSite.getAll();
            if (!ObjectUtils.isEmpty(topSiteList)) {
                for (TopSite topSite : topSiteList) {
                    // A site is appended to the grid only when it is both added by name and
                    // flagged as YumVideo.
                    if (topSite.added(topSite.getName())) {
                        if (topSite.isYumVideo()) {
                            topSiteGrid.addTopSite(topSite);
                            hasStandard = true;
                        }
                    }
                }
            }

            // The second pass clears the YumVideo flag on every stored site and saves it, so the
            // same sites are not appended again the next time the dirty flag is set; then the top
            // sites are synced.
            if (hasStandard) {
                List<TopSite> topSiteList2 = TopSite.getAll();
                if (!ObjectUtils.isEmpty(topSiteList2)) {
                    for (TopSite topSite : topSiteList2) {
                        if (topSite.isYumVideo()) {
                            topSite.setYumVideo(false);
                            topSite.save();
                        }
                    }

                }

                FirestoreData.UserDataStore.checkUserTopSite();
            }
        }

    }

    public void refreshSearch() {
        searchView.updateEngineLogo();
    }

    /**
     * True while the grid is in edit mode; false before the grid has been built.
     */
    public boolean hasTopSiteChanges() {
        return topSiteGrid != null ? topSiteGrid.isEditMode() : false;
    }

    public void resetTopSiteGrid() {
        if (topSiteGrid != null) {
            topSiteGrid.exitEditMode();
        }
    }

    /**
     * Only the ad views are recoloured, and only when they exist, which is after the first ad has
     * loaded.
     */
    @Override
    public void onNightModeChanged(boolean nightMode) {
        if (getRootView() != null) {
            Log.d("updateTheme", "updateTheme");
            if (nightMode) {
                if(nativeAdUnit != null) {
                    nativeAdUnit.setBackgroundColor(BrowserUtils.getColor((Context) getActivity(), R.color.night_mode_nativehome));
                }
                if(adTitle != null) {
                    adTitle.setTextColor(BrowserUtils.getColor((Context) getActivity(), R.color.white));
                }

            } else {
                if(nativeAdUnit != null) {
                    nativeAdUnit.setBackgroundColor(BrowserUtils.getColor((Context) getActivity(), R.color.white));
                }
                if(adTitle != null) {
                    adTitle.setTextColor(BrowserUtils.getColor((Context) getActivity(), R.color.black));
                }
            }
        }

    }


    /**
     * Shared by both radio buttons and reads their checked state rather than the clicked view. If
     * neither is checked, AppConfig is left unchanged but the panel still closes.
     */
    private View.OnClickListener languageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String language = "";
            if (hindiRadio.isChecked()) {
                AppConfig.setHindi(true);
                language = "Hindi";
            } else if (englishRadio.isChecked()) {
                AppConfig.setHindi(false);
                language = "English";
            }

            String message = "Language changed to " + language + " successfully";
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            // Stored so bindViews keeps the language panel hidden the next time the view is built.
            BrowserApp.getInstance().settings.setChangeLanguageClose(true);
            languageLayout.setVisibility(View.GONE);

            // Pushes the changed user data through FirestoreData after the language setting is
            // saved.
            FirestoreData.UserDataStore.checkUserData();
        }
    };
}
