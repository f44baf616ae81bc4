package com.elrinex.ambrowser.browse;

import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.home.bookmark.BookmarkActivity;
import com.elrinex.ambrowser.home.history.HistoryActivity;
import com.elrinex.ambrowser.sugar_model.History;
import com.galdanix.browser.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 7, job 7: a History or Bookmarks row posts an OpenUrlEvent that opens its page in a new tab. */
public class OpenUrlEventTest extends BrowseTestCase {

    @Test
    public void historyAndBookmarkRowsOpenInANewTab() throws Exception {
        MainActivity main = launch();
        type(main, "example.com/kept", true);
        pageLoads("http://example.com/kept");
        menu(main, R.id.buttonAddBookmark);
        type(main, "example.com/visited", true);
        pageLoads("http://example.com/visited");
        idleUntil("the visit in History", () -> !History.search("example.com/visited").isEmpty());

        menu(main, R.id.buttonHistory);
        HistoryActivity history = follow(main, HistoryActivity.class);
        tapRow(history.findViewById(R.id.recyclerView), "http://example.com/visited");
        assertTrue(history.isFinishing());
        assertEquals("2", tabCount(main));
        assertEquals(1, BrowserActivity.tabManager.getCurrentIndex());
        assertEquals("http://example.com/visited", addressBar(main));

        menu(main, R.id.buttonBookmarks);
        tapRow(follow(main, BookmarkActivity.class).findViewById(R.id.recyclerView), "http://example.com/kept");
        assertEquals("3", tabCount(main));
        assertEquals("http://example.com/kept", addressBar(main));
    }
}
