/*
 * Drives the address bar end to end under Robolectric. Each test launches the main activity and
 * types through the search screen with the shared type helper. It then plays the WebView's
 * callbacks through pageLoads, so the toolbar reacts as it would on a device. The first test
 * follows one tab through a load, the refresh-or-stop button and back navigation. The second seeds
 * History with a visit, then checks both suggestion lists and that a picked suggestion is searched
 * with the default engine.
 */
package com.elrinex.ambrowser.browse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.home.searchResult.SearchResActivity;
import com.elrinex.ambrowser.injection2.Tab;
import com.elrinex.ambrowser.sugar_model.History;
import com.galdanix.browser.R;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, job 1: the address bar opens the search screen; a typed URL or words open in the current tab. */
public class AddressBarTest extends BrowseTestCase {

    @Test
    public void typedUrlOpensInTheCurrentTabWithProgressAndNavigation() throws Exception {
        MainActivity main = launch();
        Tab tab = tab();
        // With search=true the search screen must finish itself once the text is submitted, and
        // the address typed without a scheme is expected to load as http.
        assertTrue(type(main, "example.com/one", true).isFinishing());
        // assertSame compares the tab object itself, so this proves no new tab was made for the
        // typed address.
        assertSame(tab, tab());
        WebView view = tab.getWebView();
        assertEquals("http://example.com/one", shadowOf(view).getLastLoadedUrl());
        assertEquals("http://example.com/one", addressBar(main));

        // Only the start of a load is reported here, so the page is still loading; the tap below
        // must act as stop, which the zero reload count proves.
        shadowOf(view).getWebViewClient().onPageStarted(view, "http://example.com/one", null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_loading).getVisibility());
        View refreshOrStop = main.findViewById(R.id.addressBar).findViewById(R.id.buttonRefresh);
        refreshOrStop.performClick();
        assertEquals(0, shadowOf(view).getReloadInvocations());
        pageLoads("http://example.com/one");
        // pageLoads has finished the page, so the same button now reloads and the count goes from
        // 0 to 1.
        refreshOrStop.performClick();
        assertEquals(1, shadowOf(view).getReloadInvocations());

        type(main, "example.com/two", true);
        pageLoads("http://example.com/two");
        assertEquals("http://example.com/two", addressBar(main));
        assertTrue(main.findViewById(R.id.buttonBackward).isEnabled());
        main.findViewById(R.id.buttonBackward).performClick();
        // The back tap is handled after a delay, hence the idle before counting goBack calls.
        idle(400);
        assertEquals(1, shadowOf(view).getGoBackInvocations());
    }

    @Test
    public void typedWordsGetSuggestionsAndSearchWithTheEngine() throws Exception {
        MainActivity main = launch();
        type(main, "example.com/wiki-notes", true);
        pageLoads("http://example.com/wiki-notes");
        // History is written in the background; waiting here keeps the local list read later from
        // missing the visit.
        idleUntil("the visit in History", () -> !History.search("wiki-notes").isEmpty());

        SearchResActivity screen = type(main, "wiki", false);
        RecyclerView suggestions = screen.findViewById(R.id.recyclerView);
        // More than one row means server suggestions arrived after the first row, which echoes the
        // typed words as a search.
        idleUntil("suggestions from the server", () -> suggestions.getAdapter().getItemCount() > 1);
        List<String> words = rows(suggestions);
        assertEquals("Search \"wiki\"", words.get(0));
        assertTrue(words.toString(), words.contains("Wikipedia"));
        // The second list puts the History match first and a suggestion after it, so the visit
        // seeded above must be row 0.
        List<String> local = rows(screen.findViewById(R.id.recyclerView1));
        assertTrue(local.toString(), local.get(0).contains("http://example.com/wiki-notes"));
        assertTrue(local.toString(), local.get(1).contains("Wikipedia"));

        tapRow(suggestions, "Wikipedia");
        assertTrue(screen.isFinishing());
        // The picked suggestion, not the typed "wiki", becomes the query.
        assertEquals("http://www.google.com/search?q=Wikipedia", shadowOf(tab().getWebView()).getLastLoadedUrl());
    }
}
