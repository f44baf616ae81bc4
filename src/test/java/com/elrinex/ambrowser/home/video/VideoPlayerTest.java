/*
 * Robolectric tests of VideoPlayActivity, reached from the Videos page of the home pager. open()
 * switches MainActivity's pager to page 3, waits for its RecyclerView to fill, records the first
 * item and taps it through tapFirst. tapFirst checks the extras handed over and follows the
 * player. The fields main, videos and tapped carry this state from open() into tapFirst and the
 * tests, so tapFirst only works after open. The tests then cover paging of the player's list,
 * retries of a failing page through a local HTTP proxy, and one item's like, download, share and
 * back buttons.
 */
package com.elrinex.ambrowser.home.video;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrinex.ambrowser.AppTestCase;
import com.elrinex.ambrowser.custom.adapter.SingleTabPagerAdapter;
import com.elrinex.ambrowser.data.NewsItem;
import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.home.main.VideoStatus.PlayVideo.VideoPlayActivity;
import com.elrinex.ambrowser.home.main.VideoStatus.VideoItem;
import com.elrinex.ambrowser.home.main.adapter.NewsFeedAdapter;
import com.galdanix.browser.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video player, opened from the home's Videos page. */
public class VideoPlayerTest extends AppTestCase {

    MainActivity main;
    RecyclerView videos;
    NewsItem tapped;

    /** From the start, the Videos page's first item tapped; the player's first page loaded. */
    VideoPlayActivity open() throws Exception {
        main = launch();
        ViewPager pager = main.findViewById(R.id.mainTabLayout).findViewById(R.id.pager);
        // The page's fragment view is read after the switch, and its list is filled
        // asynchronously, hence the wait.
        pager.setCurrentItem(3);
        videos = ((SingleTabPagerAdapter) pager.getAdapter()).getFragmentAt(3).getView().findViewById(R.id.recyclerView);
        idleUntil("the Videos page", () -> videos.getChildCount() > 0);
        tapped = (NewsItem) ((NewsFeedAdapter) videos.getAdapter()).getItem(0);
        return tapFirst();
    }

    VideoPlayActivity tapFirst() throws Exception {
        videos.getChildAt(0).performClick();
        // peek leaves the intent queued, so follow can still take it to start the player.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        // The position is passed as a string, so the first item sends "0".
        assertEquals("0", intent.getStringExtra("position"));
        assertEquals(tapped.title, ((VideoItem) intent.getSerializableExtra("dataModelNew")).getTitle());
        VideoPlayActivity player = follow(main, VideoPlayActivity.class);
        RecyclerView list = player.findViewById(R.id.rc_main);
        // Both the adapter and a first child are awaited, since the list has neither until the
        // player's first page has loaded.
        idleUntil("the player's first page", () -> list.getAdapter() != null && list.getChildCount() > 0);
        return player;
    }

    @Test
    public void theVideosPageOpensThePlayerOnTheTappedItemAndScrollingLoadsTheNextPage() throws Exception {
        VideoPlayActivity player = open();
        RecyclerView list = player.findViewById(R.id.rc_main);
        // The first page brings 9 items; asking for the next page adds 2, which gives 11.
        assertEquals(9, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals(tapped.title, ((TextView) first.itemView.findViewById(R.id.tv_videoname)).getText().toString());
        PlayerView view = first.itemView.findViewById(R.id.exo_videoview);
        // The player is bound to the item on screen, and its media URI is the URL of the tapped
        // item.
        assertNotNull(view.getPlayer());
        assertEquals(tapped.url, view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        // The hint dialog shows on the first open, and its OK button dismisses it.
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        hint.findViewById(R.id.cv_ok).performClick();
        assertFalse(hint.isShowing());
        list.scrollToPosition(8);
        idle(100);
        // Being scrolled to position 8 is not enough on its own; a small scrollBy fires
        // onScrolled, which leads to the next page being requested.
        list.scrollBy(0, 10);
        idleUntil("the next page", () -> list.getAdapter().getItemCount() == 11);
        // Opened again, the player shows no hint: it is shown once.
        player.onBackPressed();
        assertTrue(player.isFinishing());
        tapFirst();
        // No new dialog was made, so the latest one is still the first hint.
        assertEquals(hint, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPageTheServerFailsOrGarblesIsAskedForAgain() throws Exception {
        // The player's requests go through a proxy: page 1 gets a 503, then a page that is not
        // JSON, then (code 0) the server's own answer.
        int[] code = {503};
        // code is a one-element array so that the handler lambda sees each value the loop sets.
        // Port 0 picks a free port, which proxy.getAddress hands to the selector below.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        proxy.createContext("/", x -> {
            // Only the page=1 request is altered; every other request, and page=1 when code is 0,
            // is fetched from its real target with NO_PROXY so that it does not loop back here.
            int status = "page=1".equals(x.getRequestURI().getQuery()) ? code[0] : 0;
            byte[] body = status != 0 ? "busy".getBytes() : x.getRequestURI().toURL().openConnection(Proxy.NO_PROXY).getInputStream().readAllBytes();
            // With code 200, the status is OK but the body is the text busy, which is not JSON.
            x.sendResponseHeaders(status != 0 ? status : 200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        proxy.start();
        // The default selector is global, so the finally block restores it and stops the server
        // even when an assertion fails.
        ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            // Proxied requests carry the absolute URL as their request URI, which is why the
            // handler can open x.getRequestURI() itself.
            @Override
            public List<Proxy> select(URI uri) {
                // Only the player's client asks for a whole server (path "/"); other connections go direct.
                return Collections.singletonList("/".equals(uri.getPath()) ? new Proxy(Proxy.Type.HTTP, proxy.getAddress()) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            RecyclerView list = open().findViewById(R.id.rc_main);
            ShadowDialog.getLatestDialog().dismiss();
            ProgressBar progress = ((View) list.getParent()).findViewById(R.id.progress);
            list.scrollToPosition(8);
            idle(100);
            // Each round sets the answer, scrolls away and back to trigger a new request for page
            // 1, then waits for the progress bar to hide. After the 503 and the garbled 200 the
            // list stays at 9, and only the real answer (0) grows it to 11.
            for (int answer : new int[] {503, 200, 0}) {
                code[0] = answer;
                list.scrollBy(0, -10);
                list.scrollBy(0, 10);
                idleUntil("page 1", () -> progress.getVisibility() == View.GONE);
                assertEquals(answer == 0 ? 11 : 9, list.getAdapter().getItemCount());
            }
        } finally {
            ProxySelector.setDefault(system);
            proxy.stop(0);
        }
    }

    @Test
    public void likeDownloadShareAndBack() throws Exception {
        VideoPlayActivity player = open();
        ShadowDialog.getLatestDialog().dismiss();
        RecyclerView list = player.findViewById(R.id.rc_main);
        list.scrollToPosition(1);
        idle(100);
        View item = list.findViewHolderForAdapterPosition(1).itemView;
        String title = ((TextView) item.findViewById(R.id.tv_videoname)).getText().toString();

        ImageView like = item.findViewById(R.id.iv_like);
        like.performClick();
        // A liked item's heart is tinted red.
        assertEquals(Color.RED, like.getImageTintList().getDefaultColor());

        // A file that only holds the title in its name is not this video.
        new File(Environment.getExternalStorageDirectory(), "galdanix").mkdirs();
        // Downloads are saved in the galdanix folder of external storage as file plus title plus
        // .mp4; the decoy holds the title under a different name, so the download must still
        // happen.
        new File(Environment.getExternalStorageDirectory(), "galdanix/" + title + " notes.txt").createNewFile();
        item.findViewById(R.id.iv_download).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        TextView percent = popup.findViewById(R.id.tv_percentage);
        assertTrue(popup.isShowing());
        // The progress dialog closes when the download ends, and its last text is 100%.
        idleUntil("the download", () -> !popup.isShowing());
        assertEquals("100%", percent.getText().toString());
        File file = new File(Environment.getExternalStorageDirectory(), "galdanix/file" + title + ".mp4");
        assertEquals("File downloaded at : " + file.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(file.length() > 0);

        item.findViewById(R.id.iv_share).performClick();
        idleUntil("the share chooser", () -> shadowOf(player).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is a content URI from the app's file provider, with the title
        // URL-encoded in the file name.
        assertEquals("content://com.galdanix.app.provider/videos/file" + Uri.encode(title) + ".mp4", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // WhatsApp is not installed here: its store page opens instead.
        item.findViewById(R.id.iv_whatsapp).performClick();
        idleUntil("the store page", () -> shadowOf(player).peekNextStartedActivity() != null);
        // With that app missing, the button's fallback intent carries the store page address as
        // its data.
        assertEquals("https://play.google.com/store/apps/details?id=com.whatsapp", shadowOf(player).getNextStartedActivity().getDataString());

        item.findViewById(R.id.iv_back).performClick();
        assertTrue(player.isFinishing());
    }
}
