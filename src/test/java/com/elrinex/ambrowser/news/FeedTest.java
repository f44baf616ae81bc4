/*
 * Checks the news feed against what the test server returns for the same queries, so the
 * expectations come from live replies rather than fixed data. One test pages the feed by
 * scrolling, uses the up button, refreshes by pulling, and checks that a next-page reply arriving
 * after a refresh is dropped. The others check that like and dislike follow the server's
 * per-device state and counts, and that layout 6 shows the site name.
 */
package com.elrinex.ambrowser.news;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.data.NewsItem;
import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.home.main.adapter.NewsFeedAdapter;
import com.elrinex.ambrowser.home.main.channel.FeedFragment;
import com.elrinex.ambrowser.home.main.utils.NewsCache;
import com.elrinex.ambrowser.utils.DeviceIdUtil;
import com.galdanix.browser.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class FeedTest extends NewsTestCase {

    @Test
    public void feedLoadsPagesRefreshesAndScrollsToTop() throws Exception {
        MainActivity main = launch();
        FeedFragment feed = showPage(main, 1, FeedFragment.class);
        RecyclerView list = listOf(feed, 8);
        // The adapter's live list; later reads of it see appends and reloads without being fetched
        // again.
        List<NewsItem> items = ((NewsFeedAdapter) list.getAdapter()).getItems();
        // The feed is of the groups the user document follows, in the flag's language 1.
        JSONArray followed = document("DataUser", BrowserApp.getInstance().appDatabase.getUserId()).optJSONArray("group_following");
        // The followed groups joined with commas, or empty when the document has no such array;
        // the test builds the same query from them.
        String groups = followed == null ? "" : followed.join(",");
        JSONArray page0 = new JSONArray(server("feed.php?feed=" + groups + "&lang=1&page=0"));
        assertEquals(page0.length(), items.size());
        TextView firstTitle = list.getChildAt(0).findViewById(R.id.textTitle);
        assertEquals(page0.getJSONObject(0).getString("title"), firstTitle.getText().toString());
        // The cache key "Feed" holds the first item and keeps 8 items.
        assertEquals(items.get(0).title, NewsCache.loadNewsList("Feed").get(0).title);
        assertEquals(8, NewsCache.loadNewsList("Feed").size());

        // Scrolling near the end asks for the next page.
        list.scrollBy(0, 100000);
        idleUntil("page 1", () -> items.size() > 8);
        JSONArray page1 = new JSONArray(server("feed.php?feed=" + groups + "&lang=1&page=1"));
        // Page 1's first item lands at index 8, straight after page 0.
        assertEquals(page1.getJSONObject(0).getString("title"), items.get(8).title);
        list.scrollBy(0, 100000);
        View up = feed.getView().findViewById(R.id.buttonUp);
        idleUntil("the up button", () -> up.getVisibility() == View.VISIBLE);
        up.performClick();
        idleUntil("the top", () -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 0);

        // Pull-to-refresh reloads the first page in place of the list.
        pullToRefresh(feed);
        // A refresh replaces the list rather than appending, so its size returns to page 0's
        // length.
        idleUntil("the reload", () -> items.size() == page0.length());
        assertEquals(page0.getJSONObject(0).getString("title"), items.get(0).title);

        // A pull while the next page is on its way shows the first page once: the late reply is dropped.
        list.scrollBy(0, 100000);
        pullToRefresh(feed);
        long settled = System.currentTimeMillis() + 3000;
        idleUntil("both replies", () -> System.currentTimeMillis() > settled);
        assertEquals(page0.getJSONObject(0).getString("title"), items.get(0).title);
        // Distinct ids mean no page was added twice.
        assertEquals(items.size(), items.stream().map(n -> n.id).distinct().count());
    }

    @Test
    public void rowLikeAndDislikeShowTheServersCounts() throws Exception {
        MainActivity main = launch();
        RecyclerView list = feedList(main);
        NewsItem item = ((NewsFeedAdapter) list.getAdapter()).getItems().get(0);
        // The server keeps one record per device and news item; this query reads it.
        String counts = "getlike.php?did=" + DeviceIdUtil.getDeviceId(main) + "&newsid=" + item.id;
        View row = list.getChildAt(0);
        TextView likes = row.findViewById(R.id.totalLike), dislikes = row.findViewById(R.id.totalDisLike);

        // like, dislike, like (from the state an earlier test may have left): the server keeps the
        // state, 1 like, 2 dislike, 0 none, and answers the counts the row shows
        for (int button : new int[] {R.id.imageLike, R.id.imageDislike, R.id.imageLike}) {
            // item.likes is read again on each turn, so the app updates it in place. Example: from
            // 0, like gives 1, dislike gives 2, and like gives 1. A like tap at state 1 clears it
            // to 0.
            String want = "" + (button == R.id.imageLike ? (item.likes == 1 ? 0 : 1) : (item.likes == 2 ? 0 : 2));
            row.findViewById(button).performClick();
            // The server is polled until it holds the new state; only then are the row's counts
            // compared with its totals.
            idleUntil("state " + want + " on the server", () -> state(counts, "likes").equals(want));
            assertEquals(state(counts, "totallikes"), likes.getText().toString());
            assertEquals(state(counts, "totaldislike"), dislikes.getText().toString());
        }
        // The cached first item ends with the same state as the adapter's item.
        assertEquals(item.likes, NewsCache.loadNewsList("Feed").get(0).likes);
    }

    @Test
    public void aRowOfTheAlternateTextLayoutShowsItsSite() throws Exception {
        RecyclerView list = feedList(launch());
        NewsItem item = ((NewsFeedAdapter) list.getAdapter()).getItems().get(1);
        // Setting layout 6 and notifying that position makes the adapter rebind the row in the
        // alternate text layout.
        item.layout = 6;
        list.getAdapter().notifyItemChanged(1);
        idle(100);
        TextView site = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textSiteName);
        assertEquals(item.siteName, site.getText().toString());
    }

    /**
     * Checked exceptions are wrapped as AssertionError so that this can be called inside
     * idleUntil's lambdas.
     */
    private static String state(String path, String key) {
        try {
            return new JSONObject(server(path)).getString(key);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
