/*
 * Checks small helpers directly and compares exact strings: typed text becoming an address or a
 * search url, elapsed time put into words, remaining time put into words, and a download name
 * moved off names already taken. The download test creates empty files in the configured download
 * folder, so later calls in that test see those names as taken.
 */
package com.elrinex.ambrowser;

import com.elrinex.ambrowser.data.SearchEngine;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.utils.DateUtil;
import com.elrinex.ambrowser.utils.UrlUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;

/** Rules of the leaf code that the browser's jobs rest on. */
public class LeafRulesTest extends AppTestCase {

    @Before
    public void app() {
        // Builds the application before each test, since the download test reads the download
        // folder through BrowserApp.getInstance().settings.
        RuntimeEnvironment.getApplication();
    }

    /** As BrowserActivity.searchTheWeb builds it: the engine's query url plus the typed text. */
    private static String typed(String text) {
        // The engine's search url with "%s" appended is the template, and the encoded query takes
        // the place of the %s.
        return UrlUtils.toSearchUrl(text, true, SearchEngine.findByName("Bing").getSearchUrl() + "%s");
    }

    @Test
    public void typedTextBecomesAnAddressOrTheEngineSearch() {
        // Text that is not an address is form-encoded into the template, so spaces become + and &
        // becomes %26.
        assertEquals("http://www.bing.com/search?q=cheap+flights+%26+hotels", typed("cheap flights & hotels"));
        // The surrounding spaces are dropped and a scheme is added, while a full url or an about:
        // address passes through unchanged.
        assertEquals("http://example.com/path?x=1", typed(" example.com/path?x=1 "));
        assertEquals("https://example.org/", typed("https://example.org/"));
        assertEquals("about:blank", typed("about:blank"));
    }

    @Test
    public void timeAgoPicksTheUnitForTheSpan() {
        long minute = 60_000L, now = System.currentTimeMillis();
        // Boundaries: 20 s is under a minute, 44 minutes still reads in minutes and 45 switches to
        // hours, and 4000 minutes (about 2.78 days) reads as 2 days. 525600 minutes is a 365-day
        // year.
        assertEquals("less than a minute ago", DateUtil.timeAgo(now - 20_000L));
        assertEquals("1 minute ago", DateUtil.timeAgo(now - minute));
        assertEquals("44 minutes ago", DateUtil.timeAgo(now - 44 * minute));
        assertEquals("about an hour ago", DateUtil.timeAgo(now - 45 * minute));
        assertEquals("about 3 hours ago", DateUtil.timeAgo(now - 180 * minute));
        assertEquals("2 days ago", DateUtil.timeAgo(now - 4000 * minute));
        assertEquals("about 3 years ago", DateUtil.timeAgo(now - 3 * 525600 * minute));
    }

    @Test
    public void aRemainingTimeOfOneToTwoDaysReadsInDays() {
        // 30 h = 108,000,000 ms, which fits in an int, and reads as 1 day 6 hours.
        assertEquals("About 1 day 6 hours left", DateUtil.formatRemaining(30 * 3600_000));
    }

    @Test
    public void aTakenDownloadNameGetsTheNextFreeNumberBeforeItsLastDot() throws Exception {
        // generateFileName checks candidates against this folder, so the folder must exist before
        // files are created in it.
        File dir = new File(BrowserApp.getInstance().settings.getDownloadLocation());
        dir.mkdirs();
        // A name nobody holds comes back unchanged.
        assertEquals("a.tar.gz", BrowserUtils.generateFileName("a.tar.gz"));
        new File(dir, "a.tar.gz").createNewFile();
        new File(dir, "a.tar(1).gz").createNewFile();
        // The number goes before the last dot only, so ".tar" stays in the base name, and because
        // "(1)" is taken the next free number is 2.
        assertEquals("a.tar(2).gz", BrowserUtils.generateFileName("a.tar.gz"));
        new File(dir, "README").createNewFile();
        // With no dot, the number is added at the end.
        assertEquals("README(1)", BrowserUtils.generateFileName("README"));
    }
}
