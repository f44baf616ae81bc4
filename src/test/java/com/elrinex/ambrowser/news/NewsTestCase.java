/*
 * Shared helpers for the news tests, built on AppTestCase. They switch home tabs and find the
 * fragment shown, wait for a page's list to fill, open an activity recorded as started, and
 * trigger a list's refresh. They also read answers from the server at BuildConfig.serverUrl,
 * including the Firestore-like documents under its firestore/ path.
 */
package com.elrinex.ambrowser.news;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.elrinex.ambrowser.AppTestCase;
import com.elrinex.ambrowser.BuildConfig;
import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.home.main.channel.FeedFragment;
import com.galdanix.browser.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the news tests: home pages, their lists, and the stand-in server's answers. */
public abstract class NewsTestCase extends AppTestCase {

    /** Shows home page {@code index} from the tab strip and returns that page's fragment. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T showPage(MainActivity main, int index, Class<T> type) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(index).select();
        // Gives the tab switch time to attach the page before the fragments are searched.
        idle(100);
        // Returns the first attached fragment of the class. If none is attached, the test fails
        // with an AssertionError.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The page's news list, once it holds at least {@code count} rows. */
    protected static RecyclerView listOf(Fragment page, int count) throws InterruptedException {
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        idleUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        return list;
    }

    /** The Feed page's list, once it holds its first 8 rows. */
    protected static RecyclerView feedList(MainActivity main) throws InterruptedException {
        return listOf(showPage(main, 1, FeedFragment.class), 8);
    }

    /** Like follow(), passing over the other activities {@code from} started before. */
    protected static <T extends Activity> T open(Activity from, Class<T> type) {
        // Each call consumes one recorded start, so skipped intents are gone for later checks.
        // When the queue runs out, the test fails.
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (type.getName().equals(next.getComponent().getClassName())) {
                T activity = Robolectric.buildActivity(type, next).setup().get();
                idle(100);
                return activity;
            }
        }
        throw new AssertionError(from + " started no " + type.getSimpleName());
    }

    /** Pulls the page's list down, as the user does to reload it. */
    protected static void pullToRefresh(Fragment page) throws Exception {
        // Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh directly.
        // The reload runs without a touch gesture, but this depends on that support-library field
        // name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.getView().findViewById(R.id.swipeContainer))).onRefresh();
    }

    /** The stand-in server's answer to {@code path} (relative to its root). */
    protected static String server(String path) throws Exception {
        try (InputStream in = new URL(BuildConfig.serverUrl + path).openStream()) {
            // The \A delimiter makes the whole body one token. An empty body makes next() throw
            // NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The stand-in Firestore document's fields, or null when there is none. */
    protected static JSONObject document(String collection, String id) throws Exception {
        try {
            // The answer wraps the document's fields in a "data" object. HttpURLConnection raises
            // FileNotFoundException on a 404, which here means no document.
            return new JSONObject(server("firestore/" + collection + "/" + id)).getJSONObject("data");
        } catch (java.io.FileNotFoundException e) {
            return null;
        }
    }
}
