/*
 * Robolectric tests of the browsing history screen, which is reached through the main menu. Each
 * test first records visits with visit, which loads a page and then waits until the stored History
 * rows show it. The test then opens HistoryActivity and taps rows or long-presses them. A long
 * press picks an entry from the row's menu by its index. The tests check the screen's order, how a
 * revisit is counted, bookmarking, deleting, opening in incognito and the confirmed clear-all,
 * both in the list and in the History table.
 */
package com.elrinex.ambrowser.history;

import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.home.history.HistoryActivity;
import com.elrinex.ambrowser.menu.MenuTestCase;
import com.elrinex.ambrowser.sugar_model.Bookmark;
import com.elrinex.ambrowser.sugar_model.History;
import com.galdanix.browser.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HistoryTest extends MenuTestCase {

    /** Loads a page and waits until its visit is written (history is written off the main thread). */
    private static void visit(MainActivity main, String url, String title, long rows) throws InterruptedException {
        openPage(main, url, title);
        // Both conditions are needed because a revisit keeps the row count unchanged. In the test
        // below, the third call passes rows 2, so the count alone would pass at once. The check on
        // the URL of the first row History.getAll returns waits for the revisit itself to be
        // stored.
        idleUntil("visit of " + url, () -> History.count(History.class) == rows && History.getAll().get(0).getUrl().equals(url));
        // Keeps consecutive visits a few milliseconds apart.
        Thread.sleep(5);
    }

    private static HistoryActivity openHistory(MainActivity main) {
        menu(main, R.id.buttonHistory);
        return follow(main, HistoryActivity.class);
    }

    /**
     * Long-presses the row at position, waits 300 ms for its menu, then picks the entry by index.
     * As the tests use them, 3 bookmarks the row, 2 deletes it and 1 opens it in incognito.
     */
    private static void rowMenu(HistoryActivity screen, int position, int entry) {
        row(list(screen), position).performLongClick();
        idle(300);
        pick(entry);
    }

    @Test
    public void visitsAreListedNewestFirstAndATapOpensOne() throws Exception {
        MainActivity main = launch();
        visit(main, "http://example.com/a", "Page A", 1);
        visit(main, "http://example.com/b", "Page B", 2);
        // Page A is visited again, yet the expected count stays 2, so a revisit adds no new row.
        visit(main, "http://example.com/a", "Page A", 2);

        HistoryActivity history = openHistory(main);
        assertEquals(2, list(history).getAdapter().getItemCount());
        // Page A comes first because it was visited last, even though it was first visited before
        // Page B.
        assertEquals("Page A", name(history, 0));
        assertEquals("Page B", name(history, 1));
        // Tapping the second row (Page B) closes the screen and loads B in the current tab. The
        // tab count of 2 shows a second tab exists afterwards.
        row(list(history), 1).performClick();
        idle(300);
        assertTrue(history.isFinishing());
        assertEquals("http://example.com/b", BrowserActivity.tabManager.getCurrentTab().getUrl());
        assertEquals(2, BrowserActivity.tabManager.getTabCount(false));
    }

    @Test
    public void itemMenuBookmarksDeletesAndOpensIncognito() throws Exception {
        MainActivity main = launch();
        visit(main, "http://example.com/a", "Page A", 1);
        visit(main, "http://example.com/b", "Page B", 2);
        HistoryActivity history = openHistory(main);

        // Row 0 is Page B, the newer visit, so the bookmark is stored under the name "Page B".
        rowMenu(history, 0, 3);
        assertEquals("Adding bookmark...", ShadowToast.getTextOfLatestToast());
        assertEquals("http://example.com/b", Bookmark.find(Bookmark.class, "name=?", "Page B").get(0).getUrl());
        // Bookmarking the same row again is refused with a toast, and the Bookmark count stays 1.
        rowMenu(history, 0, 3);
        assertEquals("This is already bookmark url", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Bookmark.count(Bookmark.class));

        // Row 1 is Page A; deleting it removes its row both from the table and from the list.
        rowMenu(history, 1, 2);
        assertEquals(0, History.find(History.class, "url=?", "http://example.com/a").size());
        assertEquals(1, list(history).getAdapter().getItemCount());

        // After the delete only Page B is left at row 0; opening it this way switches the main
        // activity into incognito.
        rowMenu(history, 0, 1);
        assertTrue(history.isFinishing());
        assertTrue(main.isIncognito());
        assertEquals("http://example.com/b", BrowserActivity.tabManager.getCurrentTab().getUrl());
    }

    @Test
    public void clearAllAsksFirst() throws Exception {
        MainActivity main = launch();
        visit(main, "http://example.com/a", "Page A", 1);
        HistoryActivity history = openHistory(main);
        ViewGroup buttons = history.findViewById(R.id.layoutButtonContainer);
        // The clear-all control is the last child of the button container.
        View clear = buttons.getChildAt(buttons.getChildCount() - 1);

        clear.performClick();
        idle(300);
        assertEquals("Clear all history?", dialog().getContentView().getText().toString());
        // Declining leaves the stored row and keeps the clear control enabled.
        answer(DialogAction.NEGATIVE);
        assertEquals(1, History.count(History.class));
        assertTrue(clear.isEnabled());

        clear.performClick();
        idle(300);
        answer(DialogAction.POSITIVE);
        // A second wait gives the clear time to finish. After it, the table and list are empty and
        // the control is disabled because there is nothing left to clear.
        idle(1000);
        assertEquals(0, History.count(History.class));
        assertEquals(0, list(history).getAdapter().getItemCount());
        assertFalse(clear.isEnabled());
    }
}
