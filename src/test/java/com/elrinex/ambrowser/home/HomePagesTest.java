/*
 * Robolectric tests of the home screen's ViewPager, which holds Speed Dial, Feed, Channel and
 * Videos pages, and its TabLayout strip. Pages are reached through the pager's
 * SingleTabPagerAdapter. A page's list is taken from its fragment's view, so that fragment must
 * already be created. swipe builds a drag from raw MotionEvents so the pager's own gesture
 * handling changes the page. Waits with fixed lengths let loads, page settling and the Feed's
 * delayed pause happen before each check.
 */
package com.elrinex.ambrowser.home;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elrinex.ambrowser.AppTestCase;
import com.elrinex.ambrowser.custom.adapter.SingleTabPagerAdapter;
import com.elrinex.ambrowser.home.main.channel.ChannelFragment;
import com.elrinex.ambrowser.home.main.channel.FeedFragment;
import com.elrinex.ambrowser.home.main.channel.VideoFeedFragment;
import com.elrinex.ambrowser.home.main.channel.SpeedDialFragment;
import com.galdanix.browser.R;

import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home's four pages: tab strip, swipes, and a page that loads again when shown again. */
public class HomePagesTest extends AppTestCase {

    static SingleTabPagerAdapter pages(ViewPager pager) {
        return (SingleTabPagerAdapter) pager.getAdapter();
    }

    static RecyclerView list(ViewPager pager, int page) {
        // getView is only non-null once the page's fragment has been created by the pager, so
        // callers show or approach the page first.
        return pages(pager).getFragmentAt(page).getView().findViewById(R.id.recyclerView);
    }

    /** A finger dragged across the pager from right to left (dx < 0) or back. */
    static void swipe(View view, float dx) {
        // One down event at the view's centre, then ten moves spaced 10 ms apart, each adding a
        // tenth of dx, then the up event at 110 ms. For dx 200 that is 20 px per step, ending 200
        // px to the right.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Lets the pager finish settling on its new page before the caller checks it.
        idle(1000);
    }

    /** The app's static Feed cache and followed-group list outlive each test's app in this host. */

    @Test
    public void tabStripAndSwipesMoveBetweenTheFourPages() throws Exception {
        View home = launch().findViewById(R.id.mainTabLayout);
        TabLayout tabs = home.findViewById(R.id.tabs);
        ViewPager pager = home.findViewById(R.id.pager);
        // The page classes expected at pager positions 0 to 3, in order.
        Class<?>[] kinds = {SpeedDialFragment.class, FeedFragment.class, ChannelFragment.class, VideoFeedFragment.class};
        for (int i = 0; i < kinds.length; i++) {
            assertTrue(kinds[i].isInstance(pages(pager).getFragmentAt(i)));
        }
        // A tap on "Videos" in the tab strip shows the Videos page, which loads its first page.
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        idle(1000);
        assertEquals(3, pager.getCurrentItem());
        RecyclerView videos = list(pager, 3);
        assertTrue(videos.isShown());
        // The Videos list fills only after its first page has loaded, so the test polls rather
        // than checking at once.
        idleUntil("the Videos page's items", () -> videos.getAdapter().getItemCount() > 0);
        // Swipes move one page each way, and the tab strip follows.
        swipe(pager, 200);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, tabs.getSelectedTabPosition());
        // A leftward drag moves forward again, and the strip's selected tab returns to 3.
        swipe(pager, -200);
        assertEquals(3, tabs.getSelectedTabPosition());
    }

    @Test
    public void aPageSwipedAwayLoadsAgainWhenShownAgain() throws Exception {
        ViewPager pager = launch().findViewById(R.id.mainTabLayout).findViewById(R.id.pager);
        pager.setCurrentItem(1);
        RecyclerView feed = list(pager, 1);
        // Exactly 8 items are expected from the Feed's first page before the test leaves it.
        idleUntil("the Feed's first page", () -> feed.getAdapter().getItemCount() == 8);
        // Left for the Speed Dial, the Feed page is paused 3 s after the pager settles.
        pager.setCurrentItem(0);
        // 3500 ms is longer than the 3 s delay, so the Feed is paused before it is shown again.
        // The second wait gives it time to come back.
        idle(3500);
        pager.setCurrentItem(1);
        idle(3500);
        // Back on it, scrolling to its end loads the server's next page.
        feed.scrollBy(0, 100000);
        // A count above 8 shows the next page was appended to the 8 items already listed.
        idleUntil("the Feed's next page", () -> feed.getAdapter().getItemCount() > 8);
    }
}
