/*
 * Checks following groups, which is kept in two places: the local "group_following" string list
 * and the array of the same name in the remote user document. followed compares them, and waitFor
 * polls until both sides reach a wanted answer. The tests cover the group list and its follow
 * button, the group screen opened from a feed row's site name with its paging and its unfollow and
 * follow, and that screen rebuilt from its intent after the process dies.
 */
package com.elrinex.ambrowser.news;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.data.ChannelItem;
import com.elrinex.ambrowser.data.NewsItem;
import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.home.group.GroupActivity;
import com.elrinex.ambrowser.home.group.GroupDetailActivity;
import com.elrinex.ambrowser.home.main.adapter.NewsFeedAdapter;
import com.galdanix.browser.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class GroupTest extends NewsTestCase {

    /** Whether the user document and the local list both follow the group, or neither does. */
    private static String followed(int id) {
        JSONObject doc;
        try {
            doc = document("DataUser", BrowserApp.getInstance().appDatabase.getUserId());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        JSONArray remote = doc == null ? null : doc.optJSONArray("group_following");
        // The id must sit between a bracket or comma on each side, so 12 matches "[3,12]" but not
        // "[112]". This relies on the array's string having no spaces.
        boolean there = remote != null && remote.toString().matches(".*[\\[,]" + id + "[,\\]].*");
        boolean here = BrowserApp.getPreferenceHelper().getStringList("group_following").contains("" + id);
        // The answer is "both", "neither", or a description of the mismatch, so a timed-out wait
        // shows which side differs.
        return there == here ? (there ? "both" : "neither") : "local " + here + ", remote " + there;
    }

    private static void waitFor(String want, int id) throws InterruptedException {
        idleUntil(want + " following group " + id, () -> want.equals(followed(id)));
    }

    @Test
    public void groupListShowsTheServersGroupsAndFollowsByOneKey() throws Exception {
        MainActivity main = launch();
        // The Videos page asks for the followed groups again, which must not count them twice.
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        // This gives the Videos page time to make its request before the group screen opens.
        idle(3000);
        main.findViewById(R.id.buttonGroup).performClick();
        GroupActivity groups = open(main, GroupActivity.class);
        RecyclerView list = groups.findViewById(R.id.recyclerView);
        JSONArray server = new JSONArray(server("group.php"));
        assertEquals(server.length(), list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        ChannelItem group = AppConfig.groupList().getGroups().get(0);
        assertEquals(group.title, ((TextView) row.findViewById(R.id.textTitle)).getText().toString());
        // Here and in the user document the group is followed (at first every group is), or not.
        idleUntil("one answer", () -> !followed(group.id).startsWith("local"));
        String was = followed(group.id);
        // Current, flipped, current: the two taps go there and back, leaving the group as it was
        // for later tests. Example: "both" gives both, neither, both.
        String[] states = {was, was.equals("both") ? "neither" : "both", was};
        for (int i = 0; i < states.length; i++) {
            // The first state is only checked; each later one follows a tap.
            if (i > 0) {
                list.getChildAt(0).findViewById(R.id.buttonFollowing).performClick();
                waitFor(states[i], group.id);
                idle(100);
            }
            TextView button = list.getChildAt(0).findViewById(R.id.buttonFollowing);
            // The label reads "Following" while the group is followed on both sides, and "Follow"
            // otherwise.
            assertEquals(states[i].equals("both") ? "Following" : "Follow", button.getText().toString());
        }
    }

    @Test
    public void aRowsSiteNameOpensItsGroupWhichPagesAndUnfollows() throws Exception {
        MainActivity main = launch();
        RecyclerView feed = feedList(main);
        NewsItem item = ((NewsFeedAdapter) feed.getAdapter()).getItems().get(0);
        // The group must be followed before its screen opens, so the unfollow below has something
        // to undo.
        waitFor("both", item.feed);
        feed.getChildAt(0).findViewById(R.id.textSiteName).performClick();
        GroupDetailActivity detail = open(main, GroupDetailActivity.class);
        assertEquals(item.siteName, ((TextView) detail.findViewById(R.id.textName)).getText().toString());
        RecyclerView posts = detail.findViewById(R.id.recyclerView);
        JSONArray page0 = new JSONArray(server("list.php?channels=" + item.feed + "&lang=1&page=0"));
        idleUntil("the group's first page", () -> posts.getAdapter().getItemCount() == page0.length());
        JSONArray page1 = new JSONArray(server("list.php?channels=" + item.feed + "&lang=1&page=1"));
        NestedScrollView scroll = detail.findViewById(R.id.nestedScrollView);
        // Scrolling the outer NestedScrollView to its end is what asks for page 1, which is
        // appended after page 0.
        scroll.scrollTo(0, 100000);
        idleUntil("the group's second page", () -> posts.getAdapter().getItemCount() == page0.length() + page1.length());

        detail.findViewById(R.id.buttonFollowing).performClick();
        // The toast and the hidden posts come at once, before the remote side is updated.
        assertEquals("You are unfollowing", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, posts.getVisibility());
        waitFor("neither", item.feed);
        detail.findViewById(R.id.buttonFollowing).performClick();
        waitFor("both", item.feed);
        // Following again reloads only the first page.
        idleUntil("the reloaded posts", () -> posts.getAdapter().getItemCount() == page0.length());
    }

    @Test
    public void aGroupScreenRebuiltAfterTheProcessDiedShowsItsGroup() throws Exception {
        MainActivity main = launch();
        RecyclerView feed = feedList(main);
        NewsItem item = ((NewsFeedAdapter) feed.getAdapter()).getItems().get(0);
        feed.getChildAt(0).findViewById(R.id.textSiteName).performClick();
        GroupDetailActivity detail = open(main, GroupDetailActivity.class);
        // The process dies in the background, and the system builds the screen again from its intent.
        drop(GroupDetailActivity.class, "group");
        // An empty Bundle stands for the saved state, so the screen must find its group from the
        // intent alone.
        detail = Robolectric.buildActivity(GroupDetailActivity.class, detail.getIntent()).setup(new Bundle()).get();
        assertEquals(item.siteName, ((TextView) detail.findViewById(R.id.textName)).getText().toString());
    }
}
