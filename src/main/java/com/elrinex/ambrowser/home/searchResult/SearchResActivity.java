/*
 * Runs the full-screen search that a BrowserActivity opens through launch(). launch() leaves the
 * start query in a static field and the caller's incognito flag in the Intent, and onCreate picks
 * both up through applyQuery. While the bar is empty, a pager with the Search Buzz, Hot and
 * History tab fragments is shown. Typing swaps in two lists: suggestion chips fetched from the
 * search engine's suggest URL, and local matches from history and known sites. Each pick leaves
 * through one of two static callbacks, searchCallback for text and urlCallback for addresses, then
 * goes through closeSearch, which hides the keyboard and ends the activity half a second later; if
 * the needed callback is null, the pick only closes the screen.
 */
package com.elrinex.ambrowser.home.searchResult;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.core.KSearchBar;
import com.elrinex.ambrowser.core.base.BaseActivity;
import com.elrinex.ambrowser.core.base.TButton;
import com.elrinex.ambrowser.core.base.TSearchLinearLayout;
import com.elrinex.ambrowser.core.callback.QueryCallback;
import com.elrinex.ambrowser.core.callback.TitleCallback;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.custom.adapter.TabPagerAdapter;
import com.elrinex.ambrowser.custom.view.CustomTabLayout.TabLayoutWithArrow;
import com.elrinex.ambrowser.data.SiteEntry;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.home.searchResult.adapter.HostSiteAdapter;
import com.elrinex.ambrowser.sugar_model.History;
import com.elrinex.ambrowser.suggest.SearchItemAdapter;
import com.elrinex.ambrowser.utils.DensityUtil;
import com.elrinex.ambrowser.utils.UrlUtils;
import com.elrinex.ambrowser.utils.ViewAnimUtil;
import com.elrinex.ambrowser.utils.Logger;
import com.galdanix.browser.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchResActivity extends BaseActivity implements View.OnClickListener {
    boolean incognito;
    /**
     * Set by launch() and read in onCreate. It is never reset, so a later onCreate with no new
     * launch() reuses the last query.
     */
    private static String pendingQuery;
    /**
     * Static and shared by every instance. setUrlCallback replaces it, and openUrl and the
     * result-list click send addresses to it.
     */
    private static QueryCallback urlCallback;
    /**
     * Static and shared. It receives plain text through onSubmit, the Go button, chip clicks and
     * submitSearch.
     */
    private static TitleCallback searchCallback;
    /**
     * Bound to the looper of the thread that constructs the activity, the main thread; used only
     * to post the delayed finish() in closeSearch.
     */
    Handler handler = new Handler();
    private RelativeLayout resultLayout;

    private TabLayoutWithArrow searchTabLayout;
    private ViewPager pager;

    private TabPagerAdapter tabAdapter;
    /**
     * Static so that launch() can pass the caller before onCreate() runs. Its incognito state goes
     * in the Intent, which applyQuery() reads, so a screen made again after the process ended has it.
     */
    private static BrowserActivity homeActivity;
    /**
     * Local matches: up to three history hits followed by known sites, ten at most, rebuilt on
     * every text change.
     */
    private HostSiteAdapter resultAdapter;
    /**
     * Suggestion chips from the engine. Item 0 is the "Search ..." entry, followed by at most five
     * engine suggestions.
     */
    private SearchItemAdapter suggestionAdapter;

    protected TSearchLinearLayout addressContainer;
    protected TButton cancelButton;
    protected KSearchBar searchBar;
    protected LinearLayout tabBar;
    protected LinearLayout tabContainer;
    protected RecyclerView suggestionRecycler;
    protected RecyclerView resultRecycler;
    protected LinearLayout dynamicLayout;

    @Override
    public void applyOverlay(boolean incognito) {
        super.applyOverlay(incognito);
        try {
            this.incognito = incognito;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private LinearLayout suggestionView;
    private ArrayList<TextView> shortcutViews;

    /**
     * Five labels insert their own text at the cursor, and the two arrow labels move the cursor by
     * one character. All seven are kept in shortcutViews so applyTheme can recolor their text.
     */
    private void initShortcuts() {
        suggestionView = (LinearLayout) findViewById(R.id.llSuggestionView);
        TextView www = (TextView) findViewById(R.id.tvWWW);
        TextView slash = (TextView) findViewById(R.id.tvSlash);
        TextView dot = (TextView) findViewById(R.id.tvDot);
        TextView org = (TextView) findViewById(R.id.tvOrg);
        TextView com = (TextView) findViewById(R.id.tvCom);
        TextView tMoveBack = (TextView) findViewById(R.id.tMoveBack);
        TextView tvMoveForward = (TextView) findViewById(R.id.tvMoveForward);
        shortcutViews = new ArrayList<>();
        shortcutViews.add(www);
        shortcutViews.add(slash);
        shortcutViews.add(dot);
        shortcutViews.add(org);
        shortcutViews.add(com);
        shortcutViews.add(tMoveBack);
        shortcutViews.add(tvMoveForward);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                insertShortcutText(view);
            }
        };
        www.setOnClickListener(onClickListener);
        slash.setOnClickListener(onClickListener);
        dot.setOnClickListener(onClickListener);
        org.setOnClickListener(onClickListener);
        com.setOnClickListener(onClickListener);
        tMoveBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveCursorBack(view);
            }
        });
        tvMoveForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveCursorForward(view);
            }
        });
    }

    /**
     * Inserts at the selection end without replacing a selection, so selected text stays. For
     * example, "ab" with the cursor at 1 and a label reading "x" becomes "axb".
     */
    private void insertShortcutText(View view) {
        TextView tv = (TextView) view;
        int index = searchBar.getEditAddress().getSelectionEnd();
        Editable editableText = searchBar.getEditAddress().getText();
        editableText.insert(index, tv.getText());
    }

    /**
     * Uses the selection start, so an active selection collapses to one position left of its
     * start. At 0 nothing happens, which keeps setSelection from getting -1.
     */
    private void moveCursorBack(View view) {
        int index = searchBar.getEditAddress().getSelectionStart();
        if (index != 0)
            searchBar.getEditAddress().setSelection(index - 1);
    }

    /**
     * Stops at the end of the bar's text, so setSelection never gets an index past the length.
     * With "abc", the cursor can move from 2 to 3 but no further.
     */
    private void moveCursorForward(View view) {
        int index = searchBar.getEditAddress().getSelectionStart();
        if (index != searchBar.getText().length())
            searchBar.getEditAddress().setSelection(index + 1);
    }

    /**
     * Colors only the text; the row's background is set separately through suggestionView.
     */
    private void setShortcutColor(int color) {
        for (TextView view : shortcutViews) {
            view.setTextColor(color);
        }
    }

    /**
     * Sets colors once for the current night-mode setting: black backgrounds with white text in
     * night mode, white backgrounds with black text otherwise. It reads suggestionView and
     * shortcutViews, so initShortcuts must run first, as onCreate does.
     */
    private void applyTheme() {
        if (Events.NightMode.isNightMode()) {
            suggestionRecycler.setBackgroundColor(BrowserUtils.getColor(this.context, R.color.black));
            resultRecycler.setBackgroundColor(BrowserUtils.getColor(this.context, R.color.black));
            resultLayout.setBackgroundColor(BrowserUtils.getColor(this.context, R.color.black));
            searchTabLayout.setBackgroundColor(BrowserUtils.getColor(this.context, R.color.black));
            pager.setBackgroundColor(BrowserUtils.getColor(this.context, R.color.black));
            searchTabLayout.setTabTextColors(BrowserUtils.getColor(getApplicationContext(), R.color.white_selected), BrowserUtils.getColor(getApplicationContext(), R.color.white));
            suggestionView.setBackgroundColor(BrowserUtils.getColor(this.context, R.color.black));
            setShortcutColor(BrowserUtils.getColor(this.context, R.color.white));
        } else {
            suggestionRecycler.setBackgroundColor(BrowserUtils.getColor(this.context, R.color.white));
            resultRecycler.setBackgroundColor(BrowserUtils.getColor(this.context, R.color.white));
            resultLayout.setBackgroundColor(BrowserUtils.getColor(this.context, R.color.white));
            searchTabLayout.setBackgroundColor(BrowserUtils.getColor(this.context, R.color.white));
            pager.setBackgroundColor(BrowserUtils.getColor(this.context, R.color.white));
            searchTabLayout.setTabTextColors(BrowserUtils.getColor(getApplicationContext(), R.color.black_selected), BrowserUtils.getColor(getApplicationContext(), R.color.black));
            suggestionView.setBackgroundColor(BrowserUtils.getColor(this.context, R.color.white));
            setShortcutColor(BrowserUtils.getColor(this.context, R.color.black));

        }
    }

    /**
     * Views are looked up before applyQuery runs, because applyQuery uses searchBar,
     * dynamicLayout, tabContainer, pager and the tab layout, and updateIncognito uses
     * addressContainer and cancelButton.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.elrinex.ambrowser.home.searchResult.SearchResActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_res_layout);
        cancelButton = (TButton) findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(this);
        resultLayout = (RelativeLayout) findViewById(R.id.searchlayoutRes);
        searchTabLayout = (TabLayoutWithArrow) findViewById(R.id.layoutTabSearchIndicator);
        pager = (ViewPager) findViewById(R.id.pager);
        searchBar = (KSearchBar) findViewById(R.id.searchBar);
        tabBar = (LinearLayout) findViewById(R.id.layoutTab);
        searchBar.setAnimSize(DensityUtil.dpToPx(60));
        searchBar.setOnTextChangedListener(searchBarListener);
        tabContainer = (LinearLayout) findViewById(R.id.layoutTabContainer);
        suggestionRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        dynamicLayout = (LinearLayout) findViewById(R.id.layoutDynamic);
        // Starts hidden. onTextChanged shows it and onClear hides it again.
        dynamicLayout.setVisibility(View.GONE);
        setupChipsLayout();
        suggestionAdapter = new SearchItemAdapter(context, new ArrayList<String>(), R.layout.search_res_dynamic_item1);
        suggestionAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String item = suggestionAdapter.getItem(position);
                closeSearch();
                if (searchCallback != null) {
                    // the first entry is the "Search ..." item for the typed text
                    if (position == 0)
                        searchCallback.onTitleChanged(searchBar.getText());
                    else
                        searchCallback.onTitleChanged(item);

                }
            }
        });
        suggestionRecycler.setAdapter(suggestionAdapter);
        resultRecycler = initRecyclerViewWithDecoration(R.id.recyclerView1, buildDivider(0));
        resultAdapter = new HostSiteAdapter(this.context, new ArrayList<SiteEntry>());
        resultAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SiteEntry entry = (SiteEntry) resultAdapter.getItem(position);
                closeSearch();
                if (urlCallback != null) {
                    if (entry.getUrl().contains("http"))
                        urlCallback.onQuery(entry.getUrl());
                    else urlCallback.onQuery("http://" + entry.getUrl());
                }
            }
        });
        resultRecycler.setAdapter(resultAdapter);
        addressContainer = (TSearchLinearLayout) findViewById(R.id.layoutContainerAddress);
        // pendingQuery comes from the latest launch(). searchBar was assigned above, so
        // applyQuery's null check passes here.
        applyQuery(pendingQuery);
        initShortcuts();
        applyTheme();
    }

    /**
     * Lays the suggestion chips out in horizontal rows of at most four, each centered in its slot,
     * with scrolling enabled.
     */
    private void setupChipsLayout() {
        ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(context)
                .setChildGravity(Gravity.TOP)
                .setScrollingEnabled(true)
                .setMaxViewsInRow(4)
                .setGravityResolver(new IChildGravityResolver() {
                    @Override
                    public int getItemGravity(int position) {
                        return Gravity.CENTER;
                    }
                })
                .setOrientation(ChipsLayoutManager.HORIZONTAL)
                .build();
        suggestionRecycler.setLayoutManager(chipsLayoutManager);

    }


    /**
     * Switches between two states. Typing shows the suggestion and result lists and relabels the
     * button "Go"; clearing returns to the tab pager and "Cancel". onClick relies on that label to
     * tell the states apart.
     */
    private KSearchBar.SearchListener searchBarListener = new KSearchBar.SearchListener() {
        @Override
        public void onTextChanged(final String kw) {
            cancelButton.setText("Go");
            dynamicLayout.setVisibility(View.VISIBLE);
            tabContainer.setVisibility(View.GONE);
            // Each request fills its own list inside the network callback and hands it to the
            // adapter there.
            final ArrayList<String> suggList = new ArrayList<>();
            // The suggest URL for the typed text comes from the current engine and is normalized
            // before it is fetched.
            String url = getEngine().getSuggestUrl(kw);
            url = UrlUtils.normalizeUrl(url);
            BrowserApp.getInstance().fetchUrl(url, new BrowserApp.StringResponseListener() {

                @Override
                public void onResponse(String s) {
                    // An answer for text that has since changed is dropped.
                    if (!kw.equals(searchBar.getText())) {
                        return;
                    }
                    try {

                        Logger.info("HomeSearchResultView", "onSuccess: " + s);
                        JSONArray jsonArray = new JSONArray(s);
                        // The answer is read as a JSON array whose second element holds the
                        // suggestion strings. A shorter array leaves suggList empty, and that
                        // empty list still replaces the old chips. For example, ["ab",
                        // ["abc","abd"]] yields "Search \"ab\"", "abc", "abd".
                        if (jsonArray.length() >= 2) {
                            JSONArray suggestions = jsonArray.getJSONArray(1);
                            suggList.add("Search \"" + kw + "\"");

                            // At most five engine suggestions are kept, so with eight returned the
                            // chips show the search entry plus the first five.
                            int limitedLength = suggestions.length();

                            if (limitedLength > 5)
                                limitedLength = 5;

                            for (int i = 0; i < limitedLength; i++) {
                                suggList.add(suggestions.getString(i));
                            }
                        }

                        suggestionAdapter.setItems(suggList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }, new BrowserApp.ErrorResponseListener() {
                @Override
                public void onError(VolleyError error) {

                }
            });


            // Local results are computed right away on the calling thread, while the suggestions
            // arrive later.
            List<SiteEntry> sites = BrowserApp.getDataManager().searchSites(kw);
            List<SiteEntry> result = new ArrayList<>();
            result.addAll(sites);
            List<SiteEntry> historyList = History.search(kw);
            if (historyList.size() > 3) historyList = historyList.subList(0, 3);
            // History hits, cut to the first three, go in front of the site matches, and the
            // joined list is cut to ten. For example, 5 history hits and 12 sites give 3 history
            // entries followed by 7 sites.
            result.addAll(0, historyList);
            if (result.size() > 10)
                result = result.subList(0, 10);

            resultAdapter.setKeyword(kw);
            // Old rows are cleared before the new ones are added, so the list shows only matches
            // for the latest text.
            resultAdapter.clearItems();
            resultAdapter.addItems(result);
        }

        // Sends the bar's current text, not q, to the search callback, then closes; with no
        // callback set, it only closes.
        @Override
        public void onSubmit(String q) {
            if (searchCallback != null) {
                String searchQuery = searchBar.getText();
                searchCallback.onTitleChanged(searchQuery);
            }
            closeSearch();
        }

        // Restores the idle state that applyQuery sets up: the "Cancel" label, the tab pager shown
        // and the dynamic lists hidden.
        @Override
        public void onClear() {
            cancelButton.setText("Cancel");
            dynamicLayout.setVisibility(View.GONE);
            tabContainer.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Stores the caller and query in static fields, and the caller's incognito state in the Intent,
     * before starting. The new activity reads them in onCreate().
     */
    public static void launch(BrowserActivity activity, String q) {
        homeActivity = activity;
        pendingQuery = q;
        activity.startActivity(new Intent(activity, SearchResActivity.class).putExtra("incognito", activity.isIncognito()));
    }

    /**
     * Fills the bar with the query, shows the tab pager in place of the dynamic lists, and styles
     * the bar from the Intent's incognito extra, false when absent. The tab fragments are created
     * only while tabAdapter is null, that is on the first call. Each newInstance call also points
     * that fragment class's static host at this activity. Nothing happens if searchBar is not yet
     * assigned.
     */
    public void applyQuery(String query) {

        if (searchBar != null) {
            searchBar.setActivity(this);
            searchBar.updateEngineIcon();
            searchBar.initialize();
            searchBar.setText(query);
            dynamicLayout.setVisibility(View.GONE);
            tabContainer.setVisibility(View.VISIBLE);
            updateIncognito(getIntent().getBooleanExtra("incognito", false));

            if (tabAdapter == null) {
                tabAdapter = new TabPagerAdapter(this, getSupportFragmentManager());
                tabAdapter.addFragment(SearchBuzzFragment.newInstance(this), "Search Buzz");
                tabAdapter.addFragment(HotFragment.newInstance(this), "Hot");
                tabAdapter.addFragment(HistoryFragment.newInstance(this), "History");
                pager.setAdapter(tabAdapter);
                searchTabLayout.setSelectedTabIndicatorColor(BrowserUtils.getColor(this.context, R.color.divider_dark));
                searchTabLayout.setSelectedTabIndicatorHeight(1);
                searchTabLayout.setupWithViewPager(pager);
            }
            // The tab bar slides in from the bottom on every call, even when the tabs already
            // exist.
            ViewAnimUtil.animateIn(context, tabBar, ViewAnimUtil.Direction.BOTTOM);
        }
    }

    /**
     * Every pick ends here. The keyboard and search bar go first, then the tab bar slides out
     * toward the top, and finish() runs 500 ms later, leaving time for the out-animation. Because
     * finish is delayed, any callback a caller fires just before or after this call still runs
     * while the activity is alive.
     */
    public void closeSearch() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        //hide the search bar
        searchBar.hide();

        //hide the tab layout
        ViewAnimUtil.animateOut(context, findViewById(R.id.layoutTab), ViewAnimUtil.Direction.TOP);

        //finish after a short delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonCancel:
                // The label reads "Go" only after onTextChanged, so the typed text is sent only
                // then; under "Cancel" the button just closes the screen.
                if (cancelButton.getText().toString().equals("Go"))
                    if (searchCallback != null) {
                        String query = searchBar.getText();
                        searchCallback.onTitleChanged(query);
                    }
                closeSearch();
                break;
        }
    }

    /**
     * Replaces the callback shared by all instances. Set it before launching, otherwise a text
     * pick only closes the screen.
     */
    public static void setSearchCallback(TitleCallback searchCallback) {
        SearchResActivity.searchCallback = searchCallback;
    }

    public static void setUrlCallback(QueryCallback urlCallback) {
        SearchResActivity.urlCallback = urlCallback;
    }

    public void openUrl(String url) {
        if (urlCallback != null) {
            urlCallback.onQuery(url);
        }

        closeSearch();
    }


    /**
     * Used by the Search Buzz tab with the tapped word.
     */
    public void submitSearch(String query) {
        if (searchCallback != null) {
            searchCallback.onTitleChanged(query);
        }

        closeSearch();
    }

    /**
     * The incognito flag comes in as an argument, which applyQuery reads from the Intent. Night
     * mode alone decides the styling of the address container and the cancel button.
     */
    public void updateIncognito(boolean isIncognito) {
        boolean isNightMode = Events.NightMode.isNightMode();
        // The bar's grey styling follows the value applyTheme stores, not setIncognitoMode's
        // argument; night mode keeps it as the bar's own dark theme does.
        searchBar.applyTheme(isIncognito || isNightMode);
        addressContainer.applyTheme(isNightMode);
        cancelButton.applyTheme(isNightMode);
    }

    @Override
    protected void onResume() {
        // Records the resume time for the Firebase Performance start trace under this class's name
        // before the normal resume.
        AppStartTrace.setLauncherActivityOnResumeTime("com.elrinex.ambrowser.home.searchResult.SearchResActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Records the start time for the same trace before the normal start.
        AppStartTrace.setLauncherActivityOnStartTime("com.elrinex.ambrowser.home.searchResult.SearchResActivity");
        super.onStart();
    }
}
