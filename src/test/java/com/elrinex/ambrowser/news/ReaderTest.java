/*
 * Follows the first feed article through the reader in MainActivity. A row click loads it from the
 * server's newsapi.php, and Share starts a chooser holding its URL. Save adds it to the offline
 * list with a local image. Like and Dislike are checked against the server's getlike.php answer
 * and against the counts the row shows. field() asks the server again on every poll.
 */
package com.elrinex.ambrowser.news;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elrinex.ambrowser.BuildConfig;
import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.data.NewsItem;
import com.elrinex.ambrowser.data.OfflineNewsList;
import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.home.main.adapter.NewsFeedAdapter;
import com.elrinex.ambrowser.utils.DeviceIdUtil;
import com.galdanix.browser.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReaderTest extends NewsTestCase {

    @Test
    public void aRowOpensTheArticleToShareSaveAndLike() throws Exception {
        MainActivity main = launch();
        RecyclerView list = feedList(main);
        NewsItem item = ((NewsFeedAdapter) list.getAdapter()).getItems().get(0);
        // The first item must have layout 1, the kind of row this test clicks.
        assertEquals(1, item.layout);
        list.getChildAt(0).performClick();
        View reader = main.findViewById(R.id.readerView);
        WebView page = reader.findViewById(R.id.webView);
        idleUntil("the article", () -> page.getUrl() != null);
        assertTrue(reader.isShown());
        assertEquals(BuildConfig.serverUrl + "browserServer/newsapi.php?id=" + item.id, shadowOf(page).getLastLoadedUrl());
        assertEquals(item.title, ((TextView) reader.findViewById(R.id.textTitle)).getText().toString());

        reader.findViewById(R.id.buttonShare).performClick();
        Intent share = null;
        // Starts recorded before the share are consumed until the chooser is found. The shared
        // text is inside its EXTRA_INTENT.
        while (share == null || !Intent.ACTION_CHOOSER.equals(share.getAction())) {
            share = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(item.url, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        reader.findViewById(R.id.buttonOffline).performClick();
        idleUntil("the saved copy", () -> AppConfig.isInOfflineNews(item));
        assertEquals("Added into offline page", ShadowToast.getTextOfLatestToast());
        NewsItem saved = OfflineNewsList.load().getItems().get(0);
        assertEquals(item.title, saved.title);
        // The saved copy keeps the title but points its image at a local file URI.
        assertTrue(saved.srcImage.startsWith("file://"));

        // The reader's like reaches the server, and the row shows the server's count.
        String counts = "getlike.php?did=" + DeviceIdUtil.getDeviceId(main) + "&newsid=" + item.id;
        // The reader toggles: if likes is already 1, Like should give 0, otherwise 1. Dislike
        // works the same way with 2. For example, likes 0 gives "1" after Like, then "2" after
        // Dislike.
        String like = "" + (item.likes == 1 ? 0 : 1);
        reader.findViewById(R.id.imageLike).performClick();
        idleUntil("the like on the server", () -> like.equals(field(counts, "likes")));
        TextView rowLikes = list.getChildAt(0).findViewById(R.id.totalLike);
        // The row's count must equal the server's totallikes, read afresh on each poll.
        idleUntil("the row's count", () -> field(counts, "totallikes").equals(rowLikes.getText().toString()));
        String dislike = "" + (item.likes == 2 ? 0 : 2);
        reader.findViewById(R.id.imageDislike).performClick();
        idleUntil("the dislike on the server", () -> dislike.equals(field(counts, "likes")));
        TextView rowDislikes = list.getChildAt(0).findViewById(R.id.totalDisLike);
        idleUntil("the row's counts", () -> field(counts, "totaldislike").equals(rowDislikes.getText().toString())
                && field(counts, "totallikes").equals(rowLikes.getText().toString()));
    }

    /**
     * A missing key, bad JSON or a failed request becomes an AssertionError.
     */
    private static String field(String path, String key) {
        try {
            return new JSONObject(server(path)).getString(key);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
