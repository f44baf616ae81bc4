/*
 * Exercises the News page, the third home tab, whose ChannelFragment starts an interest picker
 * while no interests are stored. picker() captures the picker's intent and builds the picker from
 * it so the test can click it. The same intent is later given back to MainActivity through
 * receiveResult to close the round trip. Each choice is then checked in AppConfig or the app
 * settings, in the user's DataUser document on the server, read through field(), and in the list
 * the page loads next.
 */
package com.elrinex.ambrowser.news;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.data.NewsItem;
import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.home.main.IntereseActivity;
import com.elrinex.ambrowser.home.main.adapter.NewsFeedAdapter;
import com.elrinex.ambrowser.home.main.channel.ChannelFragment;
import com.galdanix.browser.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsPageTest extends NewsTestCase {

    /** The News page with no interests asks for them; returns the picker it started. */
    private static IntereseActivity picker(MainActivity main, Intent[] started) throws InterruptedException {
        // The page is expected to start the picker on its own once shown, as no interests are
        // stored yet.
        showPage(main, 2, ChannelFragment.class);
        ShadowActivity shadow = shadowOf(main);
        // Each poll consumes the next activity started for a result, so starts for other
        // activities are dropped. started is a one-element array because a lambda cannot assign a
        // local of the enclosing method.
        idleUntil("the interest picker", () -> {
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            started[0] = next == null ? null : next.intent;
            return started[0] != null && IntereseActivity.class.getName().equals(started[0].getComponent().getClassName());
        });
        // Robolectric only records the start, so a picker is built from that intent and taken
        // through create, start and resume.
        return Robolectric.buildActivity(IntereseActivity.class, started[0]).setup().get();
    }

    @Test
    public void threeInterestsAreStoredAndTheNewsPageLoadsThem() throws Exception {
        MainActivity main = launch();
        Intent[] started = new Intent[1];
        IntereseActivity picker = picker(main, started);
        // done before the channels have come asks for three
        Robolectric.buildActivity(IntereseActivity.class, started[0]).create().get().findViewById(R.id.done_rl).performClick();
        assertEquals("Choose at least 3 interests to set up your feed", ShadowToast.getTextOfLatestToast());
        RecyclerView channels = picker.findViewById(R.id.kq_lv);
        // Eight channels must be in the adapter and at least three rows laid out, or
        // findViewHolderForAdapterPosition could return null for rows 0 to 2.
        idleUntil("the channels", () -> channels.getAdapter() != null && channels.getAdapter().getItemCount() == 8 && channels.getChildCount() > 2);
        // Clicks rows 0, 1 and 2 in turn. The check at i == 2 runs before the third click, so it
        // proves that two picks are refused and nothing is stored.
        for (int i = 0; i < 3; i++) {
            idle(100);
            if (i == 2) {
                // two are refused
                picker.findViewById(R.id.done_rl).performClick();
                assertEquals("Choose at least 3 interests to set up your feed", ShadowToast.getTextOfLatestToast());
                assertFalse(picker.isFinishing());
                assertEquals("", AppConfig.getInterests());
            }
            channels.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.detail_ln).performClick();
        }
        // With three rows picked the picker finishes with RESULT_OK and stores their ids joined by
        // commas.
        picker.findViewById(R.id.done_rl).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("1,2,3", AppConfig.getInterests());
        String user = BrowserApp.getInstance().appDatabase.getUserId();
        // The server's copy arrives later than the local one, so it is polled.
        idleUntil("the interests in Firestore", () -> "1,2,3".equals(field(user, "news_interest")));

        shadowOf(main).receiveResult(started[0], Activity.RESULT_OK, null);
        ChannelFragment page = showPage(main, 2, ChannelFragment.class);
        RecyclerView list = listOf(page, 8);
        // This is the query the page should send for interests 1,2,3 with the default settings.
        // Its first title must be the first row's title.
        JSONArray news = new JSONArray(server("getnews.php?channels=1,2,3&lang=1&page=0"));
        TextView title = list.getChildAt(0).findViewById(R.id.textTitle);
        assertEquals(news.getJSONObject(0).getString("title"), title.getText().toString());
    }

    @Test
    public void cancelWithNoInterestsDoesNotReopenThePicker() throws Exception {
        MainActivity main = launch();
        Intent[] started = new Intent[1];
        IntereseActivity picker = picker(main, started);
        picker.findViewById(R.id.cancel_rl).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        shadowOf(main).receiveResult(started[0], Activity.RESULT_CANCELED, null);
        // Three seconds give the page time to ask again. A null afterwards means nothing was
        // started for a result.
        idle(3000);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /**
     * Gives null when the document or the field is missing. Any other failure becomes an
     * AssertionError, so callers need not handle checked exceptions.
     */
    static String field(String user, String key) {
        try {
            JSONObject doc = document("DataUser", user);
            return doc == null ? null : doc.optString(key, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void headerDialogsStoreLanguageAndCountryAndTheNextLoadUsesThem() throws Exception {
        MainActivity main = launch();
        AppConfig.setInterests("1,2,3");
        ChannelFragment page = showPage(main, 2, ChannelFragment.class);
        RecyclerView list = listOf(page, 8);
        // The first child holds the header views, which show the defaults India and Hindi.
        View header = list.getChildAt(0);
        assertEquals("India", ((TextView) header.findViewById(R.id.country)).getText().toString());
        assertEquals("Hindi", ((TextView) header.findViewById(R.id.lang)).getText().toString());
        String user = BrowserApp.getInstance().appDatabase.getUserId();

        header.findViewById(R.id.select_your_lang).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertFalse(AppConfig.isHindi());
        idleUntil("the language in Firestore", () -> "english".equals(field(user, "language")));
        header.findViewById(R.id.select_your_country).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("englishUs", BrowserApp.getInstance().settings.getCountry());
        idleUntil("the country in Firestore", () -> "englishUs".equals(field(user, "country")));

        // The page reads the country back: "englishUs" asks for language 3.
        pullToRefresh(page);
        // After the country change the page should ask for lang=3, so the first adapter item must
        // become this query's first title.
        String english = new JSONArray(server("getnews.php?channels=1,2,3&lang=3&page=0")).getJSONObject(0).getString("title");
        idleUntil("the English news", () -> english.equals(((NewsItem) ((NewsFeedAdapter) list.getAdapter()).getItem(0)).title));
        // The header is looked up again on every poll, since the refresh may bind a new view at
        // position 0.
        idleUntil("the header", () -> list.getChildAt(0).findViewById(R.id.country) != null
                && "USA".equals(((TextView) list.getChildAt(0).findViewById(R.id.country)).getText().toString()));
    }
}
