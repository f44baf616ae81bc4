/*
 * Shows news items as a two-column video grid, starting from the "Feed" cache and adding pages as
 * the user scrolls. The first load waits until the fragment is both started and visible; later
 * loads come from scrolling near the end, swipe-refresh, or the tab becoming visible. loadMore is
 * the single path to the network. It gets the followed groups, then calls RemoteApi.fetchFeed, and
 * hands results to NewsListBuffer, which fills the shared adapter. The fields loading, hasData and
 * page together decide which progress indicator shows, whether a request may start, and whether a
 * reply is still wanted.
 */
package com.elrinex.ambrowser.home.main.channel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.data.NewsItem;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.home.main.MainTabLayout;
import com.elrinex.ambrowser.home.main.VideoStatus.VideoItem;
import com.elrinex.ambrowser.home.main.VideoStatus.PlayVideo.VideoPlayActivity;
import com.elrinex.ambrowser.home.main.adapter.NewsFeedAdapter;
import com.elrinex.ambrowser.home.main.utils.NewsCache;
import com.elrinex.ambrowser.home.main.utils.NewsListBuffer;
import com.elrinex.ambrowser.news.RemoteApi;
import com.elrinex.ambrowser.utils.Logger;
import com.elrinex.ambrowser.utils.ObjectUtils;
import com.elrinex.ambrowser.utils.ViewAnimUtil;
import com.galdanix.browser.FirestoreData;
import com.galdanix.browser.R;

import java.util.ArrayList;

/**
 * Fragment that shows the "Videos" news list in a two-column grid. It starts from the cached list
 * and loads further pages from RemoteApi as the user nears the end.
 */
public class VideoFeedFragment extends BaseFragment {
    /**
     * Static, so it is shared by every instance; newInstance overwrites it, and getHomeActivity
     * and onNightModeChanged read it.
     */
    static MainTabLayout tabLayout;
    /**
     * Used only as the tag for log output.
     */
    private static final String LOG_TAG = "FeedFragment";
    protected RecyclerView recyclerView;
    /**
     * started and userVisible must both be true before the first load is scheduled.
     */
    boolean started;
    boolean userVisible;
    /**
     * loading is true from the moment loadMore starts until the request ends, so repeated scroll
     * callbacks cannot start parallel requests. hasData becomes true after the first non-empty
     * page.
     */
    boolean loading;
    boolean hasData;
    /**
     * Runs both the delayed first load and the 1500 ms delay inside loadMore.
     */
    Handler handler = new Handler();
    protected ProgressBar progressBar;
    protected ImageButton scrollToTopButton;
    /**
     * Wraps the adapter; its paused state blocks loadMore and reloadFeed, and it is paused in
     * onInvisible and resumed in onRefresh.
     */
    NewsListBuffer feedController;
    private NewsFeedAdapter feedAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The next page index to ask RemoteApi for; reloadFeed resets it to 0 and each non-empty reply
     * adds one.
     */
    private int page;
    com.google.firebase.firestore.QueryDocumentSnapshot lastDocument;
    /**
     * Kept as a field so the same Runnable is posted by both onStart and setUserVisibleHint.
     */
    private Runnable loadRunnable = () -> reloadFeed();

    public VideoFeedFragment() {
    }

    @Override
    protected void onLikeChanged(int channelId) {
        super.onLikeChanged(channelId);

        // Only a like on channel 0 refreshes the grid and writes the current items back to the "Feed"
        // cache.
        if (feedAdapter != null && channelId == 0) {
            feedAdapter.notifyDataSetChanged();
            // Assumes getItems returns an ArrayList, because NewsCache.saveNewsList takes one.
            NewsCache.saveNewsList("Feed", (ArrayList<NewsItem>) feedAdapter.getItems());
            Logger.info(LOG_TAG, ">> Changed Like in Reader View, channel id = " + 0);
        }
    }


    /**
     * Stores the tab layout in VideoFeedFragment's static field, which getHomeActivity later depends
     * on.
     */
    public static VideoFeedFragment newInstance(MainTabLayout tabLayout) {
        VideoFeedFragment fragment = new VideoFeedFragment();
        VideoFeedFragment.tabLayout = tabLayout;
        return fragment;
    }
    public BrowserActivity getHomeActivity() {
        // Works only after newInstance has set the static tabLayout.
        return tabLayout.getMainActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once; later calls return the existing root, so the listeners and
        // adapter are not set up again.
        if (rootView == null) {
            initView(inflater, container, R.layout.fragment_simple_list_);
            Log.d(LOG_TAG, "onCreateView: Video Fragment");
            // The callback is empty; the call only starts a refresh of the followed groups, which
            // fetchGroupsFollowed reads later.
            AppConfig.refreshFollowingGroups(new FirestoreData.StringCallback() {
                @Override
                public void onValue(String string) {

                }
            });
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            // The screen is reported against the hosting BrowserActivity, so getHomeActivity needs
            // tabLayout here as well.
            mFirebaseAnalytics.setCurrentScreen(getHomeActivity(), "FeedFragment", "FeedFragment");
            BrowserApp.noop();
            initViews();
        }

        return getRootView();
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        // onStart and setUserVisibleHint check the same condition because either one can happen
        // last. Loading starts only once both have happened, after AppConstants.timeoutMs.
        if (userVisible && started && !hasData && !loading) {
            handler.postDelayed(loadRunnable, AppConstants.timeoutMs);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (userVisible && started && !hasData && !loading) {
            handler.postDelayed(loadRunnable, AppConstants.timeoutMs);

        }
    }

    /**
     * Does nothing while a request is in flight or the buffer is paused. The first page shows the
     * swipe spinner and later pages show the bottom progress bar (see showProgress).
     */
    private void loadMore() {

        if (loading) {
            return;
        }
        if (feedController == null || feedController.isPaused()) {
            return;
        }
        loading = true;
        if (!hasData) {
            showProgress(true);
        }

        // The numeric language code is fixed when loadMore is called; the followed groups are
        // fetched when the delayed task runs.
        int langCode = AppConfig.isHindi() ? RemoteApi.LanguageCodes.hindiCode : RemoteApi.LanguageCodes.englishCode;
        // Captured so the reply can be compared with page, which reloadFeed may have reset in the
        // meantime.
        final int requestPage = page;
        // The request starts 1500 ms later. loading stays true during the wait, so onNearEnd calls
        // in that window are ignored.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppConfig.fetchGroupsFollowed(new FirestoreData.StringCallback() {
                    @Override
                    public void onValue(String followedGroups) {
                        RemoteApi.fetchFeed(followedGroups, langCode, requestPage, new RemoteApi.FeedCallback() {
                            @Override
                            public void onFeedLoaded(ArrayList<NewsItem> newsList) {
                                // A reply for a page asked before reloadFeed is dropped.
                                if (requestPage != page) {
                                    return;
                                }
                                // Called before hasData changes, so it hides the same indicator
                                // that loadMore showed.
                                showProgress(false);
                                // The first non-empty page goes to onNewsReceived and later pages
                                // go to deliverNews. page advances only here, so an empty or
                                // failed response leaves the next request on the same page.
                                if (!ObjectUtils.isEmpty(newsList)) {
                                    if (hasData) {
                                        // Later pages are handed to the buffer with deliverNews,
                                        // while the first page after a reset goes to
                                        // onNewsReceived.
                                        feedController.deliverNews(newsList);
                                    } else {
                                        feedController.onNewsReceived(newsList);
                                    }

                                    hasData = true;
                                    if (feedAdapter != null) {
                                        feedAdapter.notifyDataSetChanged();
                                    }

                                    page++;
                                } else if (!hasData) {
                                    // An empty first page is still passed on, so the buffer can
                                    // replace what it showed before the reset with nothing.
                                    feedController.onNewsReceived(newsList);
                                    lastDocument = null;
                                    if (feedAdapter != null) {
                                        feedAdapter.notifyDataSetChanged();
                                    }
                                }

                                // Cleared only after the items are in place. A scroll callback
                                // fired during notifyDataSetChanged therefore cannot start a
                                // second request.
                                loading = false;
                            }

                            @Override
                            public void onFeedError() {
                                // On error, page and hasData stay the same, so the next loadMore
                                // asks for the same page again.
                                showProgress(false);
                                loading = false;
                                Toast.makeText(BrowserApp.getAppContext(), "Unable to connect to the internet", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
            }
        }, 1500);

    }

    private void initViews() {

        recyclerView = initRecyclerView(R.id.recyclerView);
        // Two columns, which matches the span count of 2 given to NewsFeedAdapter below.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // The adapter starts from the cached "Feed" list, so the grid shows saved items before any
        // network result.
        feedAdapter = new NewsFeedAdapter(getActivity(), NewsCache.loadNewsList("Feed"), 2);
        feedController = new NewsListBuffer("Feed", feedAdapter);
        feedAdapter.setOnItemClickListener(new NewsFeedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Copies the news item's fields into a VideoItem for the player; url is used both
                // as the stream and as the download address.
                NewsItem item = (NewsItem) feedAdapter.getItem(pos);
                VideoItem video = new VideoItem();
                video.setTitle(item.title);
                video.setUrl(item.url);
                video.setDownloadUrl(item.url);
                video.setGroupTitle(item.siteName);
                video.setGroupIcon(item.siteIcon);
                // The position is sent as a String extra, and the video as a Serializable or
                // Parcelable extra named "dataModelNew".
                startActivity(new Intent(getActivity(), VideoPlayActivity.class).putExtra("position", String.valueOf(pos)).putExtra("dataModelNew", video));
            }
        });

        // Every data change writes the adapter items back to the "Feed" cache.
        feedAdapter.setChangeListener(new NewsFeedAdapter.OnChangeListener() {
            @Override
            public void onDataChanged() {
                if (feedAdapter != null && feedAdapter.getItems() != null) {
                    NewsCache.saveNewsList("Feed", (ArrayList<NewsItem>) feedAdapter.getItems());
                }
            }
        });

        recyclerView.setNestedScrollingEnabled(false);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipeContainer);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh always restarts from page 0, and like loadMore it does nothing
                // while the buffer is paused.
                reloadFeed();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressLoading);
        // EndlessScrollListener casts the layout manager to LinearLayoutManager, which
        // GridLayoutManager extends.
        recyclerView.addOnScrollListener(new EndlessScrollListener(feedAdapter, new EndlessScrollListener.ScrollCallback() {
            @Override
            public void onNearEnd() {
                loadMore();
            }

            @Override
            public void onScrollPastThreshold(boolean isBeyondThreshold) {
                // The visibility checks make sure each slide-in or slide-out runs only once as the
                // threshold is crossed.
                if (isBeyondThreshold && scrollToTopButton.getVisibility() != View.VISIBLE) {
                    ViewAnimUtil.animateIn(getContext(), scrollToTopButton, ViewAnimUtil.Direction.TOP);

                } else if (!isBeyondThreshold && scrollToTopButton.getVisibility() == View.VISIBLE) {
                    ViewAnimUtil.animateOut(getContext(), scrollToTopButton, ViewAnimUtil.Direction.BOTTOM);
                }
            }

            @Override
            public void onEndReached() {
                // At the end of the list, the bottom indicator stays up only while a request is
                // still under way.
                if (loading) {
                    showProgress(true);
                } else {
                    showProgress(false);

                }
            }
        }));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        scrollToTopButton = (ImageButton) rootView.findViewById(R.id.buttonUp);
        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scroll-to-top button is the only way to scroll back programmatically.
                recyclerView.smoothScrollToPosition(0);
            }
        });

        // Set after the scroll listener and click handlers so the grid is fully wired before it
        // binds items.
        recyclerView.setAdapter(feedAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
    }

    /**
     * Resets paging to page 0 and clears loading so loadMore gets past its guard. Because hasData
     * is cleared, the next non-empty result goes through onNewsReceived instead of deliverNews.
     * Ignored while the buffer is paused.
     */
    private void reloadFeed() {
        if (feedController != null && feedController.isPaused()) {
            return;
        }
        // Resetting page makes any reply still under way fail the requestPage check and be
        // dropped.
        page = 0;
        lastDocument = null;
        loading = false;
        hasData = false;
        loadMore();
    }

    @Override
    public void onRefresh() {
        if (feedController != null) {
            // Only lifts the pause; it does not start a load by itself.
            feedController.resume();
        }
    }

    /**
     * hasData selects the indicator: the swipe spinner before the first page, the animated
     * progress bar after it. The visibility checks keep the animation from running twice.
     */
    private void showProgress(boolean show) {

        if (show) {
            if (!hasData) {
                refreshLayout.setRefreshing(true);
            } else {
                if (progressBar.getVisibility() != View.VISIBLE) {
                    ViewAnimUtil.animateIn(BrowserApp.getAppContext(), progressBar, ViewAnimUtil.Direction.TOP);
                }
            }
        } else {
            if (!hasData) {
                refreshLayout.setRefreshing(false);
            } else {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    ViewAnimUtil.animateOut(BrowserApp.getAppContext(), progressBar, ViewAnimUtil.Direction.BOTTOM);
                }
            }
        }

    }
    @Override
    public void onNightModeChanged(boolean nightMode) {
        if (getRootView() != null) {
            // The night colour is taken from tabLayout's activity, so this also depends on
            // newInstance having run.
            getRootView().setBackgroundColor(nightMode ? BrowserUtils.getColor(tabLayout.getMainActivity(), R.color.night_item_list) : Color.WHITE);
            feedAdapter.setNightMode(nightMode);
        }
    }

    /**
     * Every time the tab becomes visible, the feed reloads from page 0.
     */
    @Override
    public void onVisible() {
        reloadFeed();
    }

    /**
     * While paused, both loadMore and reloadFeed return without loading.
     */
    @Override
    public void onInvisible() {
        if (feedController != null) {
            // Pausing here is what stops a hidden tab from fetching when scroll or refresh events
            // fire.
            feedController.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the current night mode again each time the fragment resumes, in case it changed
        // while the fragment was in the background.
        onNightModeChanged(Events.NightMode.isNightMode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView.destroyDrawingCache();
    }
}
