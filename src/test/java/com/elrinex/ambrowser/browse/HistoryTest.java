package com.elrinex.ambrowser.browse;

import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.home.history.HistoryActivity;
import com.elrinex.ambrowser.sugar_model.History;
import com.galdanix.browser.R;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** Issue 7, job 2: every page loaded in a normal tab is recorded in History. */
public class HistoryTest extends BrowseTestCase {

    @Test
    public void loadedPageIsListedInHistory() throws Exception {
        MainActivity main = launch();
        type(main, "example.com/history-one", true);
        pageLoads("http://example.com/history-one");
        idleUntil("the visit in History", () -> !History.search("history-one").isEmpty());
        menu(main, R.id.buttonHistory);
        List<String> rows = rows(follow(main, HistoryActivity.class).findViewById(R.id.recyclerView));
        assertTrue(rows.toString(), rows.get(0).contains("http://example.com/history-one"));
    }

    @Test
    public void incognitoPagesAreNotRecorded() throws Exception {
        MainActivity main = launch();
        menu(main, R.id.buttonIncognito);
        type(main, "example.com/secret", true);
        pageLoads("http://example.com/secret");
        menu(main, R.id.buttonIncognito);
        type(main, "example.com/public", true);
        pageLoads("http://example.com/public");
        idleUntil("the normal visit in History", () -> !History.search("example.com/public").isEmpty());
        assertTrue(History.search("example.com/secret").isEmpty());
    }
}
