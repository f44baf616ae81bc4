/*
 * Shows the feed tab: a paged, pull-to-refresh list fetched with the query string from
 * AppConfig.fetchGroupsFollowed and kept under the fixed key "Feed" in NewsCache and a
 * NewsListBuffer. Each page load waits 1.5 seconds, asks AppConfig for that query, then passes it
 * with the language code and page number to RemoteApi.fetchFeed. Loads start when the fragment is
 * both started and visible, when the tab becomes visible, on a pull, and when scrolling nears the
 * end. The page, loading and loaded fields decide which reply is kept and which spinner shows. A
 * paused buffer, set when the tab is hidden, blocks reloads and page loads until onRefresh resumes
 * it.
 */
package com.elrinex.ambrowser.home.main.channel;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.elrinex.ambrowser.AppConstants;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.custom.base.BaseFragment;
import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.data.NewsItem;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.home.main.MainTabLayout;
import com.elrinex.ambrowser.home.main.adapter.NewsFeedAdapter;
import com.elrinex.ambrowser.home.main.control.SpeedyLinearLayoutManager;
import com.elrinex.ambrowser.home.main.utils.NewsCache;
import com.elrinex.ambrowser.home.main.utils.NewsListBuffer;
import com.elrinex.ambrowser.news.RemoteApi;
import com.elrinex.ambrowser.utils.Logger;
import com.elrinex.ambrowser.utils.ObjectUtils;
import com.elrinex.ambrowser.utils.ViewAnimUtil;
import com.galdanix.browser.FirestoreData;
import com.galdanix.browser.R;

import java.util.ArrayList;

public class FeedFragment extends BaseFragment{
    protected RecyclerView recyclerView;
    protected ProgressBar loadingBar;
    /**
     * Static, so every instance uses the MainTabLayout from the most recent newInstance call.
     */
    static MainTabLayout tabLayout;

    private NewsFeedAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    protected ImageButton upButton;
    /**
     * Next page to request: reset to 0 on reload, raised by one for each non-empty reply.
     */
    private int page = 0;
    private int pageSize = 10;
    boolean started = false;
    boolean visibleToUser = false;
    /**
     * loading covers one request in flight; loaded turns true with the first non-empty batch and
     * picks the spinner and the buffer method.
     */
    boolean loading = false;
    boolean loaded = false;
    /**
     * Cache and buffer key. setupViews and onLikeChanged repeat the literal "Feed", so change all
     * of them together.
     */
    private final String channelName = "Feed";
    Handler handler = new Handler();

    public FeedFragment() {
    }


    /**
     * Posted after AppConstants.timeoutMs once the fragment is started and visible;
     * reloadFromStart runs only while the buffer is not paused.
     */
    private Runnable loadRunnable =  new Runnable() {
        @Override
        public void run() {
            // This channel uses id 0, which matches showNewsReader(0, ...) and the channelId == 0
            // check.
            Logger.info("Loading...", "Channel id = "+ 0 + ", " + channelName);
            if (!controller.isPaused())                reloadFromStart();
        }
    };

    /**
     * No arguments bundle is set, because this tab has no channel object; only the static tab
     * layout is stored.
     */
    public static FeedFragment newInstance(MainTabLayout activity) {
        FeedFragment fragment = new FeedFragment();
        tabLayout = activity;
        return fragment;
    }

    public BrowserActivity getMainActivity() {
        return tabLayout.getMainActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            initView(inflater, container, R.layout.fragment_simple_list_);

            // Refreshes the followed-groups data when the view is first built; the callback
            // ignores the text it receives.
            AppConfig.refreshFollowingGroups(new FirestoreData.StringCallback() {
                @Override
                public void onValue(String text) {

                }
            });
            FirebaseAnalytics.getInstance(getActivity()).setCurrentScreen(getMainActivity(), "FeedFragment", "FeedFragment");
            BrowserApp.noop();
            setupViews();
        }
        return getRootView();
    }
    @Override
    public void onStart() {
        super.onStart();
        started = true;
        // Posts the first load only when the fragment is both started and visible, and no load is
        // running or done.
        if (visibleToUser && started && !loaded && !loading) {
            handler.postDelayed(loadRunnable, AppConstants.timeoutMs);
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (visibleToUser && started && !loaded && !loading) {
            handler.postDelayed(loadRunnable, AppConstants.timeoutMs);
        }
    }

    NewsListBuffer controller;

    // Firebase Firestore
    com.google.firebase.firestore.QueryDocumentSnapshot lastDocument = null;
    /**
     * Returns when a request is in flight, the buffer is missing, or the buffer is paused;
     * otherwise it runs two async steps after 1.5 seconds: the query string first, then the feed
     * page for it.
     */
    private void loadNextPage() {
        if (loading || controller == null || controller.isPaused())     return;
        loading = true;
        if (!loaded) showLoading(true);

        // Unlike the channel tabs, this always picks hindiCode or englishCode and never checks the
        // language setting.
        final int languageCode = AppConfig.isHindi() ? RemoteApi.LanguageCodes.hindiCode : RemoteApi.LanguageCodes.englishCode;
        // Captured so that a reply arriving after a reload has reset page is not applied to the
        // new list.
        final int requestPage = page;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppConfig.fetchGroupsFollowed(new FirestoreData.StringCallback() {
                    @Override
                    public void onValue(String query) {
                        RemoteApi.fetchFeed(query, languageCode, requestPage, new RemoteApi.FeedCallback() {
                            @Override
                            public void onFeedLoaded(ArrayList<NewsItem> news) {
                                // A reply for a page asked before a reload from start is dropped.
                                if (requestPage != page) return;
                                showLoading(false);
                                // For a non-empty batch, the first goes through onNewsReceived and
                                // later ones through deliverNews, then page moves up by one.
                                if (!ObjectUtils.isEmpty(news)){
                                    if (loaded) controller.deliverNews(news);
                                    else controller.onNewsReceived(news);
                                    loaded = true;
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                    page++;
                                }
                                else if (!loaded){
                                    controller.onNewsReceived(news);
                                    lastDocument = null;
                                    if (adapter != null)  adapter.notifyDataSetChanged();
                                }
                                loading = false;
                            }

                            @Override
                            public void onFeedError() {
                                showLoading(false);
                                loading = false;
                                Toast.makeText(BrowserApp.getAppContext(), "Unable to connect to the internet", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });

            }
        }, 1500);
    }

    /**
     * Creates adapter and controller, which every load path needs; it runs from onCreateView,
     * before onStart can post a load.
     */
    private void setupViews() {

        recyclerView = initRecyclerView(R.id.recyclerView);
        recyclerView.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));

        // Cached items under "Feed" fill the adapter before the first reply.
        ArrayList<NewsItem> news = NewsCache.loadNewsList("Feed");
        adapter = new NewsFeedAdapter(getActivity(), news,2);
        controller = new NewsListBuffer("Feed", adapter);

        adapter.setOnItemClickListener(new NewsFeedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                NewsItem item = (NewsItem) adapter.getItem(position);
                // Only layout 1 opens the reader here, always as channel 0, which onLikeChanged
                // matches.
                if (item.layout == 1) {
                    getMainActivity().showNewsReader(0, item);
                }
            }
        });
        // Every data change writes the full list back to the "Feed" cache entry.
        adapter.setChangeListener(new NewsFeedAdapter.OnChangeListener() {
            @Override
            public void onDataChanged() {
                if (adapter != null && adapter.getItems() != null) {
                    NewsCache.saveNewsList("Feed", (ArrayList<NewsItem>) adapter.getItems());
                }
            }
        });
        recyclerView.setNestedScrollingEnabled(false);

        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipeContainer);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFromStart();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorAccent);

        loadingBar = (ProgressBar) rootView.findViewById(R.id.progressLoading);
        // Near the end, the next page is requested; crossing the threshold shows or hides the up
        // button; reaching the end mirrors loading into the spinners.
        recyclerView.addOnScrollListener(new EndlessScrollListener(adapter, new EndlessScrollListener.ScrollCallback() {
            @Override
            public void onNearEnd() {
                loadNextPage();
            }

            @Override
            public void onScrollPastThreshold(boolean past) {
                if (past && upButton.getVisibility() != View.VISIBLE) {
                    ViewAnimUtil.animateIn(getContext(), upButton, ViewAnimUtil.Direction.TOP);
                } else if (!past && upButton.getVisibility() == View.VISIBLE) {
                    ViewAnimUtil.animateOut(getContext(), upButton, ViewAnimUtil.Direction.BOTTOM);
                }
            }

            @Override
            public void onEndReached() {
                if (loading) {
                    showLoading(true);
                } else {
                    showLoading(false);
                }
            }
        }));

        // Looks the RecyclerView up again by R.id.recyclerView; the up button, adapter and layout
        // manager below all use this reference.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        upButton = (ImageButton) rootView.findViewById(R.id.buttonUp);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });


        recyclerView.setAdapter(adapter);
        // Replaces the SpeedyLinearLayoutManager set earlier, so the up button's smooth scroll to
        // 0 uses the stock LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    /**
     * Unlike ChannelFragment, a paused buffer returns here before anything is reset, and the
     * interests screen is never opened; otherwise page, lastDocument and both flags are reset and
     * page 0 loads.
     */
    private void reloadFromStart() {
        if (controller != null && controller.isPaused())    return;

            page = 0;
        lastDocument = null;
        loading = false;
        loaded = false;
        loadNextPage();
    }

    /**
     * The parameter hides the field. Before the first batch the swipe spinner shows progress;
     * afterwards the bottom bar animates in or out, guarded by its visibility.
     */
    private void showLoading(boolean loading) {
        if (loading) {
            if (!loaded) {
                refreshLayout.setRefreshing(true);
            } else if (loadingBar.getVisibility() != View.VISIBLE)
                ViewAnimUtil.animateIn(BrowserApp.getAppContext(), loadingBar, ViewAnimUtil.Direction.TOP);
        } else {
            if (!loaded) {
                refreshLayout.setRefreshing(false);
            } else if (loadingBar.getVisibility() == View.VISIBLE)
                ViewAnimUtil.animateOut(BrowserApp.getAppContext(), loadingBar, ViewAnimUtil.Direction.BOTTOM);
        }
    }

    @Override
    public void onNightModeChanged(boolean nightMode) {
        if (getRootView() != null) {
            // The night color is resolved through the tab layout's activity, and the adapter is
            // switched to the same mode.
            getRootView().setBackgroundColor(nightMode ? BrowserUtils.getColor(tabLayout.getMainActivity(), R.color.night_item_list) : Color.WHITE);
            adapter.setNightMode(nightMode);
        }
    }

    @Override
    protected void onLikeChanged(int channelId) {
        super.onLikeChanged(channelId);

        // Only a like on channel 0 refers to this feed. It redraws and persists the list.
        if (adapter != null && channelId == 0) {
            adapter.notifyDataSetChanged();
            NewsCache.saveNewsList("Feed", (ArrayList<NewsItem>) adapter.getItems());
            Logger.info("FeedFragment", ">> Changed Like in Reader View, " + "channel id = " + 0);
        }

    }

    @Override
    public void onVisible() {
        // Each time the tab becomes visible, the list restarts from page 0, unless the buffer is
        // paused.
        reloadFromStart();
    }

    @Override
    public void onInvisible() {
        if (controller != null){
            // Pausing makes reloadFromStart and loadNextPage return at once until onRefresh
            // resumes the buffer.
            controller.pause();
        }
    }

    @Override
    public void onRefresh() {
        if (controller != null) {
            controller.resume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only reapplies night mode; unlike the channel tab, this tab loads no ads.
        onNightModeChanged(Events.NightMode.isNightMode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView.destroyDrawingCache();
    }
}
