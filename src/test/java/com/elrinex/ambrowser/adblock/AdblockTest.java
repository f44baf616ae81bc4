/*
 * Exercises ad blocking through the WebViewClient that the browser gives the current tab. loadPage
 * replays a page load by calling onPageStarted, then shouldInterceptRequest for the page and for
 * each sub-resource, then onPageFinished, and counts every non-null response as a blocked request.
 * The tests then read today's BlockedAd counters, the address bar popup, and AdblockActivity,
 * whose graph is drawn into a bitmap and scanned for pixels. The switches are checked through
 * BrowserActivity.settings, the toolbar icon's resource id and AdblockManager's button.
 */
package com.elrinex.ambrowser.adblock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.elrinex.ambrowser.AppTestCase;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.sugar_model.BlockedAd;
import com.galdanix.browser.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ad block: requests filtered while a page loads, the address bar's popup, the stats screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdblockTest extends AppTestCase {

    /** Loads the page in the current tab as the WebView would: start, the page, each sub-resource (url, Accept), finish. Returns how many were answered empty. */
    private static int loadPage(MainActivity main, String page, String... requests) {
        // The page is opened first, and the client is then read from the current tab's WebView,
        // where the shadow recorded it.
        main.goToUrl(page);
        WebView view = main.getCurrentTab().getWebView();
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, page, null);
        // The main-frame request for the page itself is counted too, so a blocked page would add 1
        // to the result.
        int blocked = client.shouldInterceptRequest(view, request(page, "text/html", true)) != null ? 1 : 0;
        // requests must come in url, Accept pairs, and an odd count runs past the end of the
        // array.
        for (int i = 0; i < requests.length; i += 2) {
            WebResourceResponse response = client.shouldInterceptRequest(view, request(requests[i], requests[i + 1], false));
            blocked += response != null ? 1 : 0;
        }
        client.onPageFinished(view, page);
        // 100 ms of idling lets the counter updates posted during the load reach the database and
        // views.
        idle(100);
        return blocked;
    }

    private static WebResourceRequest request(final String url, final String accept, final boolean mainFrame) {
        // A minimal GET with no redirect and no gesture that carries only an Accept header, so the
        // request type can come only from the url and that header.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.singletonMap("Accept", accept); }
        };
    }

    private static String text(android.app.Activity screen, int id) {
        // The id must name a TextView, or the cast throws.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void adsOfAPageAreBlockedCountedAndShownInThePopupAndOnTodaysBar() throws Exception {
        MainActivity main = launch();
        int blocked = loadPage(main, "http://news.example/story",
                "https://ads.example.com/show.js", "*/*",
                "https://cdn.news.example/pagead/banner.png", "image/webp,*/*",
                "https://sub.doubleclick.net/frame", "text/html,*/*",
                "https://cdn.news.example/site.css", "text/css,*/*;q=0.1",
                "https://cdn.news.example/logo.png", "image/webp,*/*");
        // Three of the five are blocked: the script on the ad host, the image under the pagead
        // path, and the doubleclick subframe. The stylesheet and the plain logo pass.
        assertEquals(3, blocked);
        BlockedAd today = BlockedAd.getTodayData();
        assertEquals(1, today.getScript());
        assertEquals(1, today.getImage());
        assertEquals(1, today.getSubDocument());
        // One page was loaded, and that one page had something filtered.
        assertEquals(1, today.getFillteredPages());
        assertEquals(1, today.getTotalPages());

        main.findViewById(R.id.buttonAdblock).performClick();
        assertTrue(main.findViewById(R.id.layoutAdblockPopup).isShown());
        // After the first page, the popup's per-page count and its total are both 3.
        assertEquals("3", text(main, R.id.textBlockedPage));
        assertEquals("3", text(main, R.id.textBlockedTotal));

        main.findViewById(R.id.buttonMore).performClick();
        AdblockActivity stats = follow(main, AdblockActivity.class);
        assertEquals("3", text(stats, R.id.textBlockedCount));
        assertEquals("1", text(stats, R.id.textAvertedThreat));
        assertEquals("100%", text(stats, R.id.textClearUserPercentage));
        assertEquals("1", text(stats, R.id.textImageAds));
        // No font was blocked, so the font row stays hidden.
        assertEquals(View.GONE, stats.findViewById(R.id.layoutFontAds).getVisibility());
        // The graph's blue bar stands in today's column only, the last of ten.
        View graph = stats.findViewById(R.id.graph);
        // The graph is drawn off-screen at its laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888);
        graph.draw(new Canvas(bitmap));
        int firstBlue = -1;
        // Scans columns left to right and stops at the first column that holds the exact bar
        // colour.
        for (int x = 0; x < bitmap.getWidth() && firstBlue < 0; x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == Color.parseColor("#5EBCFF")) {
                    firstBlue = x;
                    break;
                }
            }
        }
        // Takes the plot to start after 40 px and splits the remaining width minus 1 into ten
        // columns, so the tenth column starts at 40 + 9*(w-41)/10. With w = 441 that is 400, so
        // the first blue pixel must lie past x = 400.
        assertTrue("today's bar at " + firstBlue + " of " + bitmap.getWidth(), firstBlue > 40 + 9 * (bitmap.getWidth() - 41) / 10);
    }

    /** What the graph draws down its right edge, past the bars: its grid lines, one per y label. */
    private static int gridLines(View graph) {
        // Samples the column three pixels in from the right edge and counts each point where a
        // transparent pixel is followed, one row down, by an opaque one. Starting at y = 1 keeps
        // y-1 in range, so a line at row 0 is not counted.
        Bitmap bitmap = Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888);
        graph.draw(new Canvas(bitmap));
        int lines = 0;
        for (int y = 1; y < bitmap.getHeight(); y++) {
            lines += Color.alpha(bitmap.getPixel(bitmap.getWidth() - 3, y)) != 0 && Color.alpha(bitmap.getPixel(bitmap.getWidth() - 3, y - 1)) == 0 ? 1 : 0;
        }
        return lines;
    }

    @Test
    public void afterAClearTheGraphsScaleFollowsTheNewData() throws Exception {
        MainActivity main = launch();
        // 24 entries make 12 url/Accept pairs, each pair a distinct script on the ad host.
        String[] ads = new String[24];
        for (int i = 0; i < 24; i += 2) {
            ads[i] = "https://ads.example.com/show" + i + ".js";
            ads[i + 1] = "*/*";
        }
        // All 12 are blocked and the page itself is not.
        assertEquals(12, loadPage(main, "http://news.example/a", ads));
        main.findViewById(R.id.buttonAdblock).performClick();
        main.findViewById(R.id.buttonMore).performClick();
        AdblockActivity stats = follow(main, AdblockActivity.class);
        // 12 blocked: a scale of 15, with a line more than the least scale, 10.
        int lines = gridLines(stats.findViewById(R.id.graph));
        ViewGroup toolbarButtons = (ViewGroup) stats.findViewById(R.id.layoutButtonContainer);
        // The last title-bar button clears the stats, and the positive answer confirms it.
        toolbarButtons.getChildAt(toolbarButtons.getChildCount() - 1).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // One second lets the clear and the redraw of the graph finish.
        idle(1000);
        // Nothing blocked: the least scale, 10.
        assertEquals(lines - 1, gridLines(stats.findViewById(R.id.graph)));
    }

    @Test
    public void thePopupSwitchTurnsAdBlockOffThenOnAgain() throws Exception {
        MainActivity main = launch();
        ImageView button = (ImageView) main.findViewById(R.id.buttonAdblock);
        button.performClick();
        View adblockSwitch = main.findViewById(R.id.switchAdblock);
        // Turning the popup switch off clears the setting, grays the icon and disables the
        // manager's button.
        adblockSwitch.performClick();
        assertFalse(BrowserActivity.settings.getAdBlock());
        assertEquals(R.drawable.ic_ad_block_gray, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertFalse(AdblockManager.getInstance().getAdblockButton().isEnabled());
        // While ad block is off, nothing is intercepted.
        assertEquals(0, loadPage(main, "http://news.example/a", "https://ads.example.com/show.js", "*/*"));

        adblockSwitch.performClick();
        assertTrue(BrowserActivity.settings.getAdBlock());
        assertEquals(R.drawable.ic_ad_block, shadowOf(button.getDrawable()).getCreatedFromResId());
        // A page on a listed host still opens; its lookalike host passes; the rest count by type.
        assertEquals(4, loadPage(main, "https://ads.example.com/landing",
                "https://notdoubleclick.net/x.js", "*/*",
                "https://ads.example.com/f/a.woff2", "*/*",
                "https://ads.example.com/theme", "text/css,*/*;q=0.1",
                "https://ads.example.com/ping", "*/*",
                "https://news.example/ads/banner.gif", "*/*"));
        BlockedAd today = BlockedAd.getTodayData();
        assertEquals(1, today.getFont());
        assertEquals(1, today.getStyleSheet());
        assertEquals(1, today.getOther());
        assertEquals(1, today.getImage());
        assertEquals(0, today.getScript());
        // Two pages in total, because the load made while ad block was off still counts, and only
        // this one was filtered.
        assertEquals(1, today.getFillteredPages());
        assertEquals(2, today.getTotalPages());
    }

    @Test
    public void thePopupsCleanAsksThenClearsTheStats() throws Exception {
        MainActivity main = launch();
        loadPage(main, "http://news.example/a", "https://ads.example.com/show.js", "*/*");
        main.findViewById(R.id.buttonAdblock).performClick();
        main.findViewById(R.id.buttonClean).performClick();
        // The stored row is still there until the dialog is confirmed.
        assertEquals(1, BlockedAd.getAll().size());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(BlockedAd.getAll().isEmpty());
        assertEquals("Removed all ads...", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.buttonAdblock).performClick();
        // Reopening the popup reads the totals again, which are now 0.
        assertEquals("0", text(main, R.id.textBlockedTotal));
    }

    @Test
    public void theStatsScreenSwitchesAndClearsAfterConfirming() throws Exception {
        MainActivity main = launch();
        loadPage(main, "http://news.example/a", "https://ads.example.com/show.js", "*/*");
        main.findViewById(R.id.buttonAdblock).performClick();
        main.findViewById(R.id.buttonMore).performClick();
        AdblockActivity stats = follow(main, AdblockActivity.class);
        View advanced = stats.findViewById(R.id.switchAdvancedAdblock);
        // The advanced switch turns power ad block on.
        advanced.performClick();
        assertTrue(BrowserActivity.settings.getPowerAdBlock());
        // Turning the main switch off also clears advanced blocking, unchecks its switch and hides
        // the details.
        stats.findViewById(R.id.switchAdblock).performClick();
        assertFalse(BrowserActivity.settings.getAdBlock());
        assertFalse(BrowserActivity.settings.getPowerAdBlock());
        assertFalse(((Checkable) advanced).isChecked());
        assertEquals(View.GONE, stats.findViewById(R.id.layoutDetails).getVisibility());
        assertFalse(AdblockManager.getInstance().getAdblockButton().isEnabled());
        // Resuming the main screen makes it redraw its icon from the new setting.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ImageView button = (ImageView) main.findViewById(R.id.buttonAdblock);
        assertEquals(R.drawable.ic_ad_block_gray, shadowOf(button.getDrawable()).getCreatedFromResId());
        // Turning advanced blocking back on also turns plain ad block on again.
        advanced.performClick();
        assertTrue(BrowserActivity.settings.getAdBlock());
        assertTrue(AdblockManager.getInstance().getAdblockButton().isEnabled());

        ViewGroup toolbarButtons = (ViewGroup) stats.findViewById(R.id.layoutButtonContainer);
        View clear = toolbarButtons.getChildAt(toolbarButtons.getChildCount() - 1);
        clear.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        idle(1000);
        assertEquals("1", text(stats, R.id.textBlockedCount));
        clear.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle(1000);
        assertEquals("0", text(stats, R.id.textBlockedCount));
        assertTrue(BlockedAd.getAll().isEmpty());
        // Once nothing is left to clear, the clear button is disabled.
        assertFalse(clear.isEnabled());
    }
}
