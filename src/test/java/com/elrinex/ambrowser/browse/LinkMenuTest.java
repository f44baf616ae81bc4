/*
 * Checks the menu a long press on a link opens. The helper sets the WebView's hit test to a link,
 * calls the long-click listener the tab registered, and taps an item in the latest dialog. One
 * test follows tab counts across normal and incognito tabs; the other checks the copy and download
 * items through the clipboard and the download rows.
 */
package com.elrinex.ambrowser.browse;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.sugar_model.DownloadData;
import com.galdanix.browser.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, job 5: long-pressing a link in a page opens the link menu. */
public class LinkMenuTest extends BrowseTestCase {
    private static final String LINK = "http://localhost:8089/newsapi.php?id=2";

    /** Long-presses a link on the current tab's page (as the WebView reports it) and taps a menu item. */
    private static void linkMenu(String item) {
        WebView page = tab().getWebView();
        // SRC_ANCHOR_TYPE with the link as its extra is what makes the listener treat the press as
        // one on a link.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, LINK));
        shadowOf(page).getOnLongClickListener().onLongClick(page);
        tapRow(((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView(), item);
    }

    @Test
    public void linkOpensInANewTabOrANewIncognitoTab() throws Exception {
        MainActivity main = launch();
        type(main, "example.com/links", true);
        linkMenu("Open in new tab");
        // The counter reads 2, the first tab plus the new one, which becomes current and shows the
        // link in the address bar.
        assertEquals("2", tabCount(main));
        assertEquals(LINK, addressBar(main));
        linkMenu("Open in new incognito tab");
        // The counter now shows only incognito tabs, hence 1, although two normal tabs exist.
        assertEquals(1, BrowserActivity.tabManager.getTabCount(true));
        assertEquals("1", tabCount(main));
        assertEquals(LINK, shadowOf(tab().getWebView()).getLastLoadedUrl());
        // A new tab opened from an incognito page is a normal one.
        linkMenu("Open in new tab");
        assertFalse(main.isIncognito());
        // Three normal tabs: the two earlier ones and the one opened from the incognito page,
        // which also turned incognito off.
        assertEquals("3", tabCount(main));
    }

    @Test
    public void linkIsCopiedOrDownloaded() throws Exception {
        MainActivity main = launch();
        type(main, "example.com/links", true);
        linkMenu("Copy link");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        linkMenu("Download");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The name offered is the link's last path segment, without the query.
        assertEquals("newsapi.php", ((TextView) confirm.findViewById(R.id.textName)).getText().toString());
        confirm.findViewById(R.id.buttonDownload).performClick();
        // The row is written in the background, so the test waits for it instead of asserting at
        // once.
        idleUntil("the download's row", () -> DownloadData.listAll(DownloadData.class).stream().anyMatch(d -> LINK.equals(d.getUrl())));
    }
}
