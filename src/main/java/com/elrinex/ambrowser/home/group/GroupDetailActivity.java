/*
 * Shows one group's header and, when the user follows it, a paged feed of its posts fetched
 * through RemoteApi. The group arrives in the intent; bindData fills the header and starts the
 * first fetch, and scrolling the outer NestedScrollView near its end fetches further pages. The
 * page, loading and hasLoaded fields coordinate those fetches so only one is pending at a time.
 * Tapping a post opens it in an overlaid NewsReaderView, which back and the title close before the
 * screen itself, and like events from the injected Otto bus refresh the list while the screen is
 * resumed.
 */
package com.elrinex.ambrowser.home.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.core.KActionBar;
import com.elrinex.ambrowser.core.base.BaseChildActivity;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.data.ChannelItem;
import com.elrinex.ambrowser.data.NewsItem;
import com.elrinex.ambrowser.home.main.adapter.NewsFeedAdapter;
import com.elrinex.ambrowser.home.main.view.NewsReaderView;
import com.elrinex.ambrowser.news.RemoteApi;
import com.elrinex.ambrowser.utils.ImageLoader;
import com.elrinex.ambrowser.utils.ObjectUtils;
import com.galdanix.browser.FirestoreData;
import com.galdanix.browser.R;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import javax.inject.Inject;

public class GroupDetailActivity extends BaseChildActivity implements View.OnClickListener {

    protected PorterShapeImageView avatar;
    protected TextView followButton;
    protected TextView nameText;
    protected TextView descText;
    protected ProgressBar loadingBar;
    protected RecyclerView postList;
    protected NewsReaderView readerView;

    protected NestedScrollView scrollView;
    private NewsFeedAdapter listAdapter;

    /**
     * Static and shared by every instance; start() sets it and puts it in the intent, and onCreate
     * takes it from the intent, so a screen rebuilt after the process died still has it.
     */
    private static ChannelItem group;
    /**
     * Index of the next page to request; it advances only after a page with items arrives.
     */
    private int page = 0;
    /**
     * Set while a fetch is pending so scroll events and bindData cannot start a second one.
     */
    private boolean loading = false;
    private Handler handler = new Handler();
    /**
     * False until a non-empty page arrives; while false, the spinner is shown as soon as a fetch
     * starts.
     */
    private boolean hasLoaded = false;

    @Inject
    Bus bus;

    public static void start(Context context, ChannelItem channel) {
        group = channel;
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra("group", channel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.elrinex.ambrowser.home.group.GroupDetailActivity");
        super.onCreate(savedInstanceState);
        // The group is read from the intent before anything uses it, and injection runs before
        // onResume registers the bus.
        group = (ChannelItem) getIntent().getSerializableExtra("group");
        BrowserApp.getAppComponent().inject(this);
        super.setContentView(R.layout.activity_group_details);
        // Tapping the title closes the reader first if it is open, the same order onBackPressed
        // uses.
        showTitleWithListener(group.title, new KActionBar.OnActionBarListener() {
            @Override
            public void onTitleClicked() {
                if(readerView.isShowing()){
                    readerView.hide();
                }else {
                    finish();
                }
            }
        });
        initViews();
        bindData();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elrinex.ambrowser.home.group.GroupDetailActivity");
        super.onResume();
        // Registered only between onResume and onPause, so like events are handled only while the
        // screen is in front.
        bus.register(busListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bus.unregister(busListener);
    }

    private void bindData(){
        descText.setText(group.desc);
        nameText.setText(group.title);
        ImageLoader.loadImageWithPlaceholder(avatar, group.imageSrc, R.drawable.ic_empty_user);
        // An unfollowed group shows no list and fetches nothing.
        updateFollowButton(AppConfig.isFollowing(String.valueOf(group.id)));
        if(AppConfig.isFollowing(String.valueOf(group.id))){
            loadNextPage();
            postList.setVisibility(View.VISIBLE);
        }else{
            postList.setVisibility(View.GONE);
        }
    }

    private void updateFollowButton(boolean isFollowing){
        if(isFollowing) {
            followButton.setText("Following");
            followButton.setBackgroundResource(R.drawable.selector_group_following_button);
            followButton.setTextColor(Color.GRAY);
        }else{
            followButton.setText("Follow");
            followButton.setBackgroundResource(R.drawable.selector_group_follow_button);
            followButton.setTextColor(Color.WHITE);
        }
    }

    private void initViews(){
        scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        postList = initRecyclerView(R.id.recyclerView);
        postList.setHasFixedSize(false);
        // The adapter starts empty and fills through addItems as pages arrive.
        listAdapter = new NewsFeedAdapter(this, new ArrayList<NewsItem>(), 3);
        listAdapter.setOnItemClickListener(new NewsFeedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                NewsItem news = (NewsItem) listAdapter.getItem(position);
                // Only items with layout 1 open in the reader; taps on other items are
                // ignored.
                if(news.layout == 1) {
                    showNews(group.id, news);
                }
            }
        });
        postList.setAdapter(listAdapter);
        avatar = (PorterShapeImageView) findViewById(R.id.imageView);
        followButton = (TextView) findViewById(R.id.buttonFollowing);
        nameText = (TextView) findViewById(R.id.textName);
        descText = (TextView) findViewById(R.id.textDesc);
        // With nested scrolling off, the list moves with the outer NestedScrollView, which is why
        // paging watches that view's scroll position.
        postList.setNestedScrollingEnabled(false);
        loadingBar = (ProgressBar) findViewById(R.id.progressLoading);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling triggers no paging before the first items exist; the first page comes
                // from bindData or reload.
                if(listAdapter.getItemCount() >=1) {
                    // Example: content 3000 px tall in a 1000 px viewport gives maxScroll 2000.
                    int maxScroll = v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight();
                    // At the exact bottom the spinner shows whether a fetch is still pending.
                    if(scrollY == maxScroll){
                        if(loading) {
                            showLoading(true);
                        }else{
                            showLoading(false);
                        }
                    }
                    // Load the next page before the end of the content is reached
                    if(scrollY + BrowserUtils.dpToPx(900.0F) >= maxScroll) {
                        // If 900 dp comes to 1800 px and maxScroll is 2000, any scrollY of 200 or
                        // more calls loadNextPage; calls made while a fetch is pending return at
                        // once.
                        loadNextPage();
                    }
                }
            }
        });
        readerView = (NewsReaderView) findViewById(R.id.readerView);
        readerView.setActivity(this);
        followButton.setOnClickListener(this);
        applyTheme(Events.NightMode.isNightMode());
    }

    @Override
    public void applyTheme(boolean isNight) {
        LinearLayout layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
        if (isNight) {
            layoutContainer.setBackgroundColor(
                    BrowserUtils.getColor(this, R.color.night_item_list));
        } else {
            layoutContainer.setBackgroundColor(Color.WHITE);
        }

        if (descText != null) {
            if (isNight) {
                descText.setTextColor(Color.LTGRAY);
            } else {
                descText.setTextColor(Color.DKGRAY);
            }
        }

        if (listAdapter != null) {
            listAdapter.setNightMode(isNight);
        }
    }

    private void showNews(int channelId, NewsItem e){
        readerView.setNews(e);
        readerView.setChannelId(channelId);
        readerView.show();
    }

    private void loadNextPage(){
        // This guard lets repeated scroll events call in freely while a fetch is pending.
        if(loading) return;
        loading = true;
        if(!hasLoaded) {
            showLoading(true);
        }
        // Language is chosen per request from the current AppConfig setting.
        final int language = AppConfig.isHindi() ? RemoteApi.LanguageCodes.hindiCode : RemoteApi.LanguageCodes.englishCode;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page value is read when the runnable runs, 10 ms after loadNextPage posted
                // it.
                RemoteApi.fetchChannelFeed(group.id, language, page, new RemoteApi.FeedCallback() {
                    @Override
                    public void onFeedLoaded(ArrayList<NewsItem> items) {
                        showLoading(false);
                        loading = false;
                        // An empty result leaves page and hasLoaded as they were, so the next
                        // trigger asks for the same page again.
                        if (!ObjectUtils.isEmpty(items)) {
                            listAdapter.addItems(items);
                            page++;
                            hasLoaded = true;
                        }
                    }

                    @Override
                    public void onFeedError() {
                        showLoading(false);
                        loading = false;
                        Toast.makeText(context, "Unable to connect to the internet", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }, 10);
    }

    private Object busListener = new Object() {
        @Subscribe
        public void changedLike(Events.LikeEvent event){
            if(listAdapter != null && event.channelId == group.id) {
                listAdapter.notifyDataSetChanged();
            }
        }
    };

    private void showLoading(boolean isLoading){
        if(isLoading){
            // Visibility is changed only when it differs, so repeated calls from scroll events
            // change nothing.
            if(loadingBar.getVisibility() != View.VISIBLE){
                loadingBar.setVisibility(View.VISIBLE);
            }
        }else if(loadingBar.getVisibility() == View.VISIBLE){
            loadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.buttonFollowing){
            // toggleFollow returns the new state, which drives the toast, the button and the list;
            // FirestoreData.UserDataStore is toggled along with it.
            boolean isFollowing = AppConfig.toggleFollow(String.valueOf(group.id));
            FirestoreData.UserDataStore.toggleFollowing(group);
            Toast.makeText(this, "You are "+(isFollowing ? "following" : "unfollowing"), Toast.LENGTH_SHORT).show();
            updateFollowButton(isFollowing);
            if(isFollowing){
                // Following again starts from page 0 with a cleared list; unfollowing only hides
                // the list and keeps its items until then.
                reload();
                postList.setVisibility(View.VISIBLE);
            }else{
                postList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empties the list and resets both flags and the page so the first-load spinner shows and a
     * fetch of the first page starts at once.
     */
    private void reload(){
        page = 0;
        hasLoaded = false;
        loading = false;
        listAdapter.clearItems();
        loadNextPage();
    }

    @Override
    public void onBackPressed() {
        // Back closes the reader overlay first and leaves the screen only when no article is
        // showing.
        if (readerView.isShowing()) {
            readerView.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elrinex.ambrowser.home.group.GroupDetailActivity");
        super.onStart();
    }
}
