/*
 * Checks that visits made while incognito stay out of History. One page is loaded with incognito
 * on; the same menu button then toggles it off before a second page is loaded.
 */
package com.elrinex.ambrowser.browse;

import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.sugar_model.History;
import com.galdanix.browser.R;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Issue 7, job 2: pages of incognito tabs stay out of History (history/HistoryTest lists the recorded ones). */
public class HistoryTest extends BrowseTestCase {

    @Test
    public void incognitoPagesAreNotRecorded() throws Exception {
        MainActivity main = launch();
        menu(main, R.id.buttonIncognito);
        type(main, "example.com/secret", true);
        pageLoads("http://example.com/secret");
        menu(main, R.id.buttonIncognito);
        type(main, "example.com/public", true);
        pageLoads("http://example.com/public");
        // Waiting for the normal visit first means History's writes have run, so the empty search
        // for the incognito page that follows is meaningful.
        idleUntil("the normal visit in History", () -> !History.search("example.com/public").isEmpty());
        assertTrue(History.search("example.com/secret").isEmpty());
    }
}
