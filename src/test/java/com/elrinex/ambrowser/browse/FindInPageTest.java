/*
 * Checks find in page after loading an article that holds the searched word twice. The menu opens
 * the find bar, and typed text fills the match counter as current/total. The next and previous
 * buttons then step through the matches and wrap around at both ends.
 */
package com.elrinex.ambrowser.browse;

import android.widget.EditText;
import android.widget.TextView;

import com.elrinex.ambrowser.home.MainActivity;
import com.galdanix.browser.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Issue 7, job 6: find in page from the menu counts the matches; next and previous move through them. */
public class FindInPageTest extends BrowseTestCase {

    @Test
    public void typingCountsMatchesAndNextPreviousMove() throws Exception {
        MainActivity main = launch();
        // The article's text holds "water" twice.
        type(main, "http://localhost:8089/newsapi.php?id=1", true);
        menu(main, R.id.buttonFind);
        TextView count = main.findViewById(R.id.webpage_search_item);
        ((EditText) main.findViewById(R.id.webpage_search_input)).setText("water");
        // The count is filled in after the search runs, so the test waits until it is no longer
        // empty.
        idleUntil("the count", () -> count.getText().length() > 0);
        assertEquals("1/2", count.getText().toString());
        main.findViewById(R.id.webpage_find_next_layout).performClick();
        assertEquals("2/2", count.getText().toString());
        main.findViewById(R.id.webpage_find_next_layout).performClick();
        // Next from the last match, 2/2, wraps to the first.
        assertEquals("1/2", count.getText().toString());
        main.findViewById(R.id.webpage_find_last_layout).performClick();
        // Previous from the first match, 1/2, wraps to the last.
        assertEquals("2/2", count.getText().toString());
    }
}
