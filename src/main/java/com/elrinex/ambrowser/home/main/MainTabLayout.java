/*
 * A custom layout hosting the browser's home pages in a ViewPager with a TabLayout: Speed Dial,
 * Feed, a fixed News channel and Videos, in that order. setActivity must be called before
 * initPager or showTabs, because the pager adapter uses the activity's fragment manager. initPager
 * builds the pages once and links tabs and pager both ways. It also adds a page listener that
 * calls lifecycle hooks on the fragments (onScrolling, onResume, onRefresh, onInvisible) and
 * reports the shown page to BrowserActivity through currentIndex. loadChannels filters all
 * channels by the user's country into the active list, and the add-tab button opens
 * AddTabActivity.
 */
package com.elrinex.ambrowser.home.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.core.base.KRelateLayout;
import com.elrinex.ambrowser.custom.adapter.SingleTabPagerAdapter;
import com.elrinex.ambrowser.custom.base.BaseFragment;
import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.data.Channel;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.home.main.channel.ChannelFragment;
import com.elrinex.ambrowser.home.main.channel.FeedFragment;
import com.elrinex.ambrowser.home.main.channel.VideoFeedFragment;
import com.elrinex.ambrowser.home.main.channel.SpeedDialFragment;
import com.galdanix.browser.R;

import java.util.ArrayList;
import java.util.Collections;

public class MainTabLayout extends KRelateLayout {

    protected View rootView;

    protected LinearLayout tabBarContainer, tabContainer;
    protected ViewPager viewPager;
    protected ImageButton addTabButton;
    TabLayout tabLayout;
    BrowserActivity mainActivity;
    private SingleTabPagerAdapter pagerAdapter;

    public void setActivity(BrowserActivity browserActivity) {
        this.mainActivity = browserActivity;
    }

    public BrowserActivity getMainActivity(){
        return mainActivity;
    }

    /**
     * Inflates at construction, so all child views exist before setActivity or any other call.
     */
    public MainTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    /**
     * Does nothing beyond the superclass until tabLayout has been found. Dark uses an rgb(20, 24,
     * 30) bar with gray and white text; light uses the search-bar colour with a red indicator.
     */
    @Override
    public void applyTheme(boolean useDarkTheme) {
        Log.d("HomeSearchResultView", "METHOD -> updateTheme: ");
        super.applyTheme(useDarkTheme);
        if (tabLayout != null)
            if (useDarkTheme) {
                tabLayout.setBackgroundColor(Color.rgb(20, 24, 30));
                tabLayout.setTabTextColors(Color.GRAY, Color.WHITE);
                tabContainer.setBackgroundColor(getContext().getResources().getColor(R.color.black));
                tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
            } else {
                    tabLayout.setBackgroundColor(getContext().getResources().getColor(R.color.search_bar_bg_light));
                    tabLayout.setTabTextColors(Color.GRAY, Color.BLACK);
                    tabContainer.setBackgroundColor(getContext().getResources().getColor(R.color.search_bar_bg_light));
                    tabLayout.setSelectedTabIndicatorColor(Color.RED);
            }
    }

    private void initLayout(Context context) {
        // Passing this as the root attaches the inflated layout directly to this view.
        rootView = inflate(context, R.layout.main_browser_tab, this);
        initViews(rootView);
    }

    private void initViews(View rootView) {
        Log.d("HomeSearchResultView", "METHOD -> initView: ");
        tabLayout = findViewById(R.id.tabs);
        viewPager = rootView.findViewById(R.id.pager);
        tabContainer = (LinearLayout) rootView.findViewById(R.id.layoutTab);
        tabBarContainer = (LinearLayout) rootView.findViewById(R.id.layoutTabContainer);
        addTabButton = (ImageButton) rootView.findViewById(R.id.buttonAddTab);
        // Needs mainActivity to be set; the intent also hands this layout to AddTabActivity's
        // static field.
        addTabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AddTabActivity.createIntent(getMainActivity(), MainTabLayout.this);
                getMainActivity().startActivity(intent);
            }
        });
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Sorts all channels by Channel's natural ordering and keeps those offered in the user's
     * country. The result replaces the active channel list.
     */
    public void loadChannels(boolean says){
        // Keep only the channels available in the user's country.
        ArrayList<Channel> filterChannels = new ArrayList<>();
        ArrayList<Channel> allChannels = AppConfig.getAllChannels().getChannels();
        Collections.sort(allChannels);

        int channelLength = allChannels.size();
        for(int i=0; i<channelLength; i++){
            Channel channel = allChannels.get(i);
            String currentUserCountry = BrowserApp.getInstance().settings.getCountry();

            channeLoop:
            for(String country : channel.getCountries()) {
                // A country is skipped unless, lower-cased, it equals the user's country setting
                // as stored or it is "other". Countries ["India", "Other"] with user "usa" pass on
                // "other"; with user "india" they pass on the first entry.
                if(!country.toLowerCase().equals(currentUserCountry) && (country.toLowerCase().equals("india") || !country.toLowerCase().equals("other"))){
                    continue;
                }
                filterChannels.add(channel);
                // Leaving the inner loop after the first match adds each channel at most once,
                // even when several of its countries match.
                break channeLoop;
            }
        }
        AppConfig.getActiveChannels().setChannels(filterChannels).save(false);
    }

    public void initPager() {
        Log.d("HomeSearchResultView", "METHOD -> init: ");
        // The adapter is built once; later calls do nothing while pagerAdapter is set.
        if (pagerAdapter == null) {
            pagerAdapter = new SingleTabPagerAdapter(getMainActivity().getSupportFragmentManager());
            pagerAdapter.addFragment(SpeedDialFragment.newInstance(this), "Speed Dial");
            pagerAdapter.addFragment(FeedFragment.newInstance(this), "Feed");
            // The News page uses a fixed Channel rather than one from the active list, so the
            // pages are always these four.
            Channel channel = new Channel(3, 1, "News", "");
            pagerAdapter.addFragment(ChannelFragment.newInstance(this, channel), "News");
            pagerAdapter.addFragment(VideoFeedFragment.newInstance(this), "Videos");

            viewPager.setAdapter(pagerAdapter);
            // A 1-pixel selected-tab indicator.
            tabLayout.setSelectedTabIndicatorHeight(1);

            // keep the selected tab and the pager's page in sync
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
            // leftPosition, scrolled and canResume are shared between the callbacks below and the
            // delayed runnable.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                int lastPosition = 0;
                int leftPosition = 0;
                boolean scrolled;
                boolean canResume = true;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    Log.d("HomeSearchResultView", "METHOD -> onPageScrolled: ");
                    // Zero offset and zero pixels mean the pager rests exactly on a page.
                    // Otherwise the left-hand page of the visible pair is told it is scrolling.
                    if (positionOffset == 0 && positionOffsetPixels == 0) {
                        scrolled = false;
                    } else {
                        scrolled = true;
                        BaseFragment page = getFragment(position);
                        if (page != null) {
                            page.onScrolling();
                        }
                    }
                    lastPosition = position;
                }

                @Override
                public void onPageSelected(int position) {
                    Log.d("HomeSearchResultView", "METHOD -> onPageSelected: ");
                    // Selecting a page after Feed clears canResume, so the next return to Speed
                    // Dial skips its onResume once and then re-arms it. For example, 0 → 3 → 0
                    // skips onResume, while 0 → 1 → 0 calls it.
                    if (position > 1) {
                        canResume = false;
                    }
                    if (position == 0) {
                        BaseFragment page = getFragment(position);
                        if (page != null) {
                            if (canResume) {
                                page.onResume();
                            }
                            canResume = true;
                        }
                    } else {
                        BaseFragment page = getFragment(position);
                        if (page != null) {
                            page.onResume();
                        }
                    }
                    // Every selection, including Speed Dial, ends by calling onRefresh on the
                    // selected page.
                    BaseFragment shown = getFragment(position);
                    if (shown != null) {
                        shown.onRefresh();
                    }
                    // Records the page being left before currentIndex moves, for the delayed
                    // onInvisible check.
                    leftPosition = currentIndex;
                    currentIndex = position;
                    BrowserActivity mainActivity = getMainActivity();
                    // Back is offered on every page but Speed Dial, and the activity is told the
                    // new index.
                    mainActivity.setBackAvailable(position == 0 ? false : true);
                    mainActivity.updateMainMode(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // State 0 is idle. Three seconds later, the left page gets onInvisible only if
                    // no scroll is in progress and it is not the current page, so a quick swipe
                    // back does not hide it.
                    if (state == 0) {
                        // once scrolling has settled, tell the page that was left it is no longer shown
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!scrolled && leftPosition != currentIndex) {
                                    BaseFragment page = getFragment(leftPosition);
                                    if (page != null) {
                                        page.onInvisible();
                                    }
                                }
                            }
                        }, 3000);
                    }
                }

                private BaseFragment getFragment(int position) {
                    // Returns null for positions outside the adapter's range instead of failing.
                    BaseFragment page = position >= 0 && position < pagerAdapter.getCount() ? (BaseFragment) pagerAdapter.getFragmentAt(position) : null;
                    return page;
                }
            });
            // Starts with the light theme, then recomputes the active channels from all channels.
            applyTheme(false);
            loadChannels(false);
        }
    }

    /**
     * Index of the shown page. It starts at 0 to match the pager's first page and changes only in
     * onPageSelected.
     */
    int currentIndex = 0;

    /**
     * Builds the pager on the first call. It always shows the bar container and hides
     * tabContainer.
     */
    public void showTabs() {
        setVisibility(View.VISIBLE);
        if (pagerAdapter == null) {
            initPager();
        }
        tabBarContainer.setVisibility(View.VISIBLE);
        tabContainer.setVisibility(View.GONE);
    }

    /**
     * Returns null before initPager has run; Speed Dial is at index 0 because it is added first.
     */
    public SpeedDialFragment getSpeedDial() {
        Log.d("HomeSearchResultView", "METHOD -> getSpeedDial: ");
        if (pagerAdapter == null)
            return null;
        return (SpeedDialFragment) pagerAdapter.getFragmentAt(0);
    }

    public boolean gotoSpeedDial() {
        Log.d("HomeSearchResultView", "METHOD -> gotoSpeedDial: ");
        // Read before the page change, because selecting page 0 updates currentIndex through
        // onPageSelected.
        boolean visibleChanged = currentIndex != 0;
        viewPager.setCurrentItem(0);
        tabLayout.setScrollPosition(0, 0f, true);

        // Reloads the speed dial's history 20 ms later, if the pager exists by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SpeedDialFragment speedDial = getSpeedDial();
                if (speedDial != null) {
                    speedDial.refreshHistory();
                }
            }
        }, 20);
        // True when a page other than Speed Dial was showing.
        return visibleChanged;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void refreshCurrentPage() {
        // Must run after initPager, since pagerAdapter is used here without a null check.
        BaseFragment fragment = (BaseFragment) pagerAdapter.getFragmentAt(currentIndex);
        if (fragment != null) {
            fragment.onVisible();
        }
    }


}
