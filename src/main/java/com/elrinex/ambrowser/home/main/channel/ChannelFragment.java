/*
 * Shows one news channel, taken from the Channel in the fragment arguments, as a paged,
 * pull-to-refresh list inside the main tab layout. Items start from the NewsCache copy saved under
 * the channel name, then flow through a NewsListBuffer into a NewsFeedAdapter; for channel id 1
 * that adapter is wrapped in a MoPub native-ad adapter. Loading starts when the fragment is both
 * started and visible, when the tab becomes visible, on a pull, and when the scroll listener
 * reports the end is near; each fetch runs 1.5 seconds after loadNextPage is called. The page,
 * loading and loaded fields are shared by all these paths and decide which reply is kept and which
 * spinner shows. Hiding the tab pauses the buffer, which blocks page loads until onRefresh resumes
 * it.
 */
package com.elrinex.ambrowser.home.main.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.data.Channel;
import com.elrinex.ambrowser.data.NewsItem;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.home.main.IntereseActivity;
import com.elrinex.ambrowser.home.main.MainTabLayout;
import com.elrinex.ambrowser.home.main.adapter.NewsFeedAdapter;
import com.elrinex.ambrowser.home.main.control.SpeedyLinearLayoutManager;
import com.elrinex.ambrowser.home.main.utils.NewsCache;
import com.elrinex.ambrowser.home.main.utils.NewsListBuffer;
import com.elrinex.ambrowser.news.RemoteApi;
import com.elrinex.ambrowser.utils.ObjectUtils;
import com.elrinex.ambrowser.utils.ViewAnimUtil;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.galdanix.browser.R;

import java.util.ArrayList;

public class ChannelFragment extends BaseFragment {

    protected RecyclerView recyclerView;
    protected ProgressBar loadingBar;
    /**
     * Static, so every instance reads the MainTabLayout passed to the most recent newInstance
     * call; getMainActivity goes through it.
     */
    static MainTabLayout tabLayout;
    private NewsFeedAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ImageButton upButton;
    private Channel channel;
    private int offset = 0;
    /**
     * Index of the next page to request: it starts at 0, goes up by one for each non-empty reply,
     * and reloadFromStart sets it back to 0.
     */
    private int page = 0;
    private int pageSize = 10;
    /**
     * started and visibleToUser together gate the automatic first load; see onStart and
     * setUserVisibleHint.
     */
    boolean started = false;
    boolean visibleToUser = false;
    /**
     * True from the moment loadNextPage starts a request until its reply or error arrives; while
     * it is true, further calls return at once.
     */
    private boolean loading = false;
    /**
     * Turns true with the first non-empty batch; it chooses between onNewsReceived and
     * deliverNews, and between the swipe spinner and the bottom progress bar.
     */
    private boolean loaded = false;
    /**
     * Bound to the looper of the thread that creates the fragment; it runs both delayed runnables,
     * and onDestroy clears it.
     */
    Handler handler = new Handler();

    /**
     * controller already exists when this runs, because setupViews runs in onCreateView, which
     * comes before onStart; a paused buffer turns this into a no-op.
     */
    private Runnable loadRunnable =  new Runnable() {
        @Override
        public void run() {
            if (!controller.isPaused())                reloadFromStart();
        }
    };


    public ChannelFragment() {
    }


    /**
     * The channel goes into the arguments bundle under "param", which onCreateView reads back; the
     * tab layout goes into the static field instead.
     */
    public static ChannelFragment newInstance(MainTabLayout activity, Channel news) {
        ChannelFragment fragment = new ChannelFragment();
        tabLayout = activity;
        Bundle args = new Bundle();
        args.putSerializable("param", news);
        fragment.setArguments(args);
        return fragment;
    }


    public BrowserActivity getMainActivity() {
        return tabLayout.getMainActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is kept when the view is recreated, so reading the channel, setup, the
        // cache load and the analytics call happen only the first time.
        if (rootView == null) {
            channel = (Channel) getArguments().getSerializable("param");

            initView(inflater, container, R.layout.fragment_simple_list_);
            FirebaseAnalytics.getInstance(getActivity()).setCurrentScreen(getMainActivity(), "News", "News");
            BrowserApp.noop();
            setupViews();
        }
        return getRootView();
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        // Whichever of onStart and setUserVisibleHint completes the started-and-visible pair posts
        // the load; nothing is posted once a load is running or done.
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
    private MoPubRecyclerAdapter adsAdapter;

    /**
     * Returns when a request is in flight, the buffer does not exist yet, or the buffer is paused;
     * otherwise it marks loading, picks the language code, and posts the fetch for the current
     * page 1.5 seconds later.
     */
    private void loadNextPage() {
        if (loading || controller == null || controller.isPaused())     return;
        loading = true;
        if (!loaded)    showLoading(true);

        int languageCode = RemoteApi.LanguageCodes.englishUsCode;
        String language = BrowserApp.getInstance().settings.getCountry();
        // A language setting ending in "englishus", ignoring case, keeps englishUsCode. Any other
        // language picks hindiCode or englishCode from AppConfig.
        if (!language.toLowerCase().endsWith("englishUs".toLowerCase())) {
            languageCode = AppConfig.isHindi() ? RemoteApi.LanguageCodes.hindiCode : RemoteApi.LanguageCodes.englishCode;
        }

        final int lang = languageCode;
        // Captured now so the reply can be checked against page when it lands. Example: page 2 is
        // requested, a pull resets page to 0, and the page-2 reply is then ignored.
        final int requestPage = page;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RemoteApi.fetchNews(AppConfig.getInterests(), lang, requestPage, new RemoteApi.FeedCallback() {
                    @Override
                    public void onFeedLoaded(ArrayList<NewsItem> news) {
                        // A reply for a page asked before a reload from start is dropped.
                        if (requestPage != page) return;
                        showLoading(false);
                        // An empty reply leaves page and loaded as they are, so the next near-end
                        // scroll asks for the same page again; loading is still cleared below.
                        if (!ObjectUtils.isEmpty(news)) {
                            if (loaded) {
                                controller.deliverNews(news);
                            }else controller.onNewsReceived(news);
                            loaded = true;

                            // adsAdapter is only set for channel id 1; in that case the inner
                            // adapter and the MoPub wrapper shown by the RecyclerView are both
                            // notified.
                            if (adsAdapter != null) {
                                adapter.notifyDataSetChanged();
                                adsAdapter.notifyDataSetChanged();
                            }

                            page++;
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
        }, 1500);
    }
    /**
     * Creates adapter and controller, which every load path needs, so it has to run before any
     * load is posted.
     */
    private void setupViews() {

        recyclerView = initRecyclerView(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));

        // Items saved under this channel's name fill the adapter before any network reply arrives.
        ArrayList<NewsItem> news = NewsCache.loadNewsList(channel.getName());
        adapter = new NewsFeedAdapter(getActivity(), news,1);
        // loadNextPage feeds this buffer, which shares the adapter; its pause state gates every
        // load.
        controller = new NewsListBuffer(channel.getName(), adapter);
        adapter.setOnItemClickListener(new NewsFeedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // with native ads interleaved, map the list position back to the adapter's own position
                if (channel.getId() == 1 && adsAdapter != null) {
                    position = adsAdapter.getOriginalPosition(position);
                }
                NewsItem item = (NewsItem) adapter.getItem(position);
                // Only item types 1 and 5 open the reader. Clicks on other types do nothing.
                if (item.layout == 1 || item.layout == 5)
                    getMainActivity().showNewsReader(channel.getId(), item);
            }
        });
        // Each data change writes the adapter's whole list back to NewsCache under the channel
        // name, and the next setupViews starts from that list.
        adapter.setChangeListener(new NewsFeedAdapter.OnChangeListener() {
            @Override
            public void onDataChanged() {
                if (adapter != null && adapter.getItems() != null) {
                    NewsCache.saveNewsList(channel.getName(), (ArrayList<NewsItem>) adapter.getItems());
                }
            }
        });
        recyclerView.setNestedScrollingEnabled(false);
        // Only channel id 1 shows the MoPub wrapper, so only its click positions need mapping
        // back, as onItemClick does.
        if (channel.getId() != 1) {
                recyclerView.setAdapter(adapter);
        } else {
            adsAdapter = new MoPubRecyclerAdapter(getActivity(), adapter);
            recyclerView.setAdapter(adsAdapter);
        }

        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipeContainer);
        // A pull goes back to page 0 through reloadFromStart.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFromStart();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorAccent);

        loadingBar = (ProgressBar) rootView.findViewById(R.id.progressLoading);
        // Near the end, the next page is requested; crossing the threshold animates the up button
        // in or out; reaching the end mirrors the loading flag into the spinners.
        recyclerView.addOnScrollListener(new EndlessScrollListener(adapter, new EndlessScrollListener.ScrollCallback() {
            @Override
            public void onNearEnd() {
                loadNextPage();
            }

            @Override
            public void onScrollPastThreshold(boolean past) {
                // The visibility checks stop the animation from replaying on every scroll event on
                // the same side of the threshold.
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

        // The button is looked up after the scroll listener is attached; the listener reads it
        // only when scroll events arrive.
        upButton = (ImageButton) rootView.findViewById(R.id.buttonUp);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

    }

    /**
     * Resets paging and both flags, then either opens the interests screen or loads page 0. With a
     * paused buffer, loadNextPage returns at once, so the reset happens but nothing is fetched.
     */
    private void reloadFromStart() {
        page = 0;
        offset = 0;
        loading = false;
        loaded = false;
        try {
            // With no saved interests, IntereseActivity opens first with request code 100, and
            // onActivityResult reloads on RESULT_OK.
            if (TextUtils.isEmpty(AppConfig.getInterests())) {
                startActivityForResult(new Intent(getMainActivity(), IntereseActivity.class), 100);
            }
            else {
                loadNextPage();
            }
        } catch (Exception e) {
            Log.e("ChanelFragment", "loadFromStart: Error " );
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result reloads, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            reloadFromStart();
        }
    }

    /**
     * The parameter hides the loading field. Before the first batch the swipe refresh spinner is
     * used; after it, the bottom progress bar animates in or out, each step guarded by the bar's
     * current visibility.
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
        // Does nothing until the root view exists; onResume calls it again with the current mode.
        if (getRootView() != null) {
            getRootView().setBackgroundColor(nightMode ? BrowserUtils.getColor(getActivity(), R.color.night_item_list) : Color.WHITE);
            adapter.setNightMode(nightMode);
        }
    }


    @Override
    protected void onLikeChanged(int channelId) {
        super.onLikeChanged(channelId);

        // Only a like in this channel triggers the redraw and the cache save.
        if (adapter != null && channelId == channel.getId()) {
            adapter.notifyDataSetChanged();
            NewsCache.saveNewsList(channel.getName(), (ArrayList<NewsItem>) adapter.getItems());
        }
    }

    @Override
    public void onVisible() {
        // Every time the tab becomes visible, the list restarts at page 0.
        reloadFromStart();
        Log.d("ChanelFragment", "refresh: ");
    }

    @Override
    public void onInvisible() {
        // While paused, loadNextPage and loadRunnable do nothing; onRefresh resumes the buffer.
        if (controller != null){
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
        onNightModeChanged(Events.NightMode.isNightMode());

        // Native ads load only for a channel whose name is "news" in any letter case, and only if
        // setupViews gave it the MoPub wrapper (id 1).
        if (channel != null && channel.getName() != null && channel.getName().toLowerCase().equals("news")) {
            if (adsAdapter != null)
                adsAdapter.loadAds(getString(R.string.ad_unit_id_native));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending loadRunnable and any fetch still waiting out its 1.5-second delay.
        handler.removeCallbacksAndMessages(null);
        recyclerView.destroyDrawingCache();
    }
}
