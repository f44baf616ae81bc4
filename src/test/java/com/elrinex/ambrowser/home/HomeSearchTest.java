/*
 * Robolectric tests of the two search screens. One is SearchActivity, opened from the home search
 * box, which suggests words as text is typed. The other is SearchResActivity, opened from the
 * address bar, whose pager holds Search Buzz, Hot and History tabs. There are also two
 * HomeSearchBuzzHistoryView widgets on the home screen. No page is really fetched: each test
 * checks the URL last handed to the current tab's WebView through its Robolectric shadow.
 * pageLoaded plays back the load's finish so that a visit is written to History. Each pick closes
 * its search screen, so a test that searches twice opens the screen again.
 */
package com.elrinex.ambrowser.home;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.custom.adapter.TabPagerAdapter;
import com.elrinex.ambrowser.home.searchResult.SearchActivity;
import com.elrinex.ambrowser.home.searchResult.SearchResActivity;
import com.galdanix.browser.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elrinex.ambrowser.core.KTopSiteGridView;
import com.elrinex.ambrowser.home.adapter.ColorTagAdapter;
import com.elrinex.ambrowser.sugar_model.History;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home search box's SearchActivity and the address bar's SearchResActivity tabs. */
public class HomeSearchTest extends HomeTestCase {

    static String loaded() {
        // Reads the last URL the current tab's WebView was asked to load, as recorded by its
        // shadow; this is how every search and open below is checked.
        return shadowOf(BrowserActivity.tabManager.getCurrentTab().getWebView()).getLastLoadedUrl();
    }

    static String text(View row) {
        return find(row, TextView.class).getText().toString();
    }

    @Test
    public void theHomeSearchBoxSuggestsAsTypedAndSearchesAPick() throws Exception {
        MainActivity main = launch();
        // Tapping the input inside the home screen's HomeSearchView opens SearchActivity.
        find(main.findViewById(R.id.mainTabLayout), HomeSearchView.class).findViewById(R.id.homeSearchInput).performClick();
        SearchActivity search = follow(main, SearchActivity.class);
        assertNotNull(((ImageView) search.findViewById(R.id.imageSearchEngine)).getDrawable());
        EditorInfo keyboard = new EditorInfo();
        // Has the field fill in the EditorInfo a soft keyboard would receive. Masking with
        // TYPE_MASK_CLASS keeps only the class bits, so the check holds whatever variation flags
        // are also set.
        search.findViewById(R.id.editAddress).onCreateInputConnection(keyboard);
        assertEquals(InputType.TYPE_CLASS_TEXT, keyboard.inputType & InputType.TYPE_MASK_CLASS);
        ((EditText) search.findViewById(R.id.editAddress)).setText("cri");
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // Typing "cri" is expected to give exactly two suggestion rows, of which the second is
        // "cricket score".
        idleUntil("suggestions", () -> list.getChildCount() == 2);
        assertEquals("cricket score", text(list.getChildAt(1)));
        list.getChildAt(1).performClick();
        idle(600);
        assertTrue(search.isFinishing());
        // The pick is searched with Google, with its space encoded as '+'.
        assertEquals("http://www.google.com/search?q=cricket+score", loaded());
    }

    static SearchResActivity openSearch(MainActivity main) {
        main.findViewById(R.id.searchBar).performClick();
        return follow(main, SearchResActivity.class);
    }

    /** The list of one of SearchResActivity's tabs: 0 Search Buzz, 1 Hot, 2 History. */
    static RecyclerView tab(SearchResActivity search, int index) {
        // Showing the tab and waiting first lets the pager create the fragment, so that getView
        // below is not null.
        TabPagerAdapter tabs = (TabPagerAdapter) ((ViewPager) search.findViewById(R.id.pager)).getAdapter();
        ((ViewPager) search.findViewById(R.id.pager)).setCurrentItem(index);
        idle(100);
        return tabs.getItem(index).getView().findViewById(R.id.recyclerView);
    }

    /** The tap the user makes on a row; SearchResActivity then closes itself. */
    static void pick(SearchResActivity search, RecyclerView list, int row) {
        list.getChildAt(row).performClick();
        // 600 ms is given for the screen to start finishing after the tap.
        idle(600);
        assertTrue(search.isFinishing());
    }

    /** The current tab's page finished loading, as its WebView would report it. */
    static void pageLoaded() {
        android.webkit.WebView view = BrowserActivity.tabManager.getCurrentTab().getWebView();
        // Calls the WebViewClient's onPageFinished directly with the last loaded URL. A visit is
        // only stored in History once this has run.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void anIncognitoTabsSearchScreenIsGreyAlsoWhenMadeAgainAfterTheProcessEnded() throws Exception {
        MainActivity main = launch();
        menu(main, R.id.buttonIncognito);
        SearchResActivity search = openSearch(main);
        // The incognito background colour the search screen must use.
        int grey = main.getResources().getColor(R.color.gray);
        assertEquals(grey, ((ColorDrawable) search.findViewById(R.id.searchLayout).getBackground()).getColor());
        // A new process has no static caller; the screen is made from its Intent.
        drop(SearchResActivity.class, "homeActivity");
        search = Robolectric.buildActivity(SearchResActivity.class, search.getIntent()).setup().get();
        assertEquals(grey, ((ColorDrawable) search.findViewById(R.id.searchLayout).getBackground()).getColor());
    }

    @Test
    public void theBuzzAndHotTabsSearchOrOpenTheirPicks() throws Exception {
        MainActivity main = launch();
        SearchResActivity search = openSearch(main);
        RecyclerView buzz = tab(search, 0);
        // The Buzz tab lists one row per stored buzz word.
        assertEquals(BrowserApp.getPreferencesStore().getBuzzWords().size(), buzz.getAdapter().getItemCount());
        String word = text(buzz.getChildAt(0));
        pick(search, buzz, 0);
        // URLEncoder.encode turns spaces into '+', which matches how the search URL was built in
        // the first test.
        assertEquals("http://www.google.com/search?q=" + URLEncoder.encode(word, "UTF-8"), loaded());

        // The pick above closed the screen, so a fresh one is opened for the Hot tab.
        search = openSearch(main);
        RecyclerView hot = tab(search, 1);
        assertEquals(BrowserApp.getDataManager().getHotSites().size(), hot.getAdapter().getItemCount());
        // The first hot site is expected to be Amazon, and picking it loads its address directly
        // rather than searching for it.
        assertEquals("Amazon", text(hot.getChildAt(0)));
        pick(search, hot, 0);
        assertEquals("https://www.amazon.com/", loaded());
    }

    @Test
    public void aVisitedPageShowsInTheHistoryTabAndTheHomeWidgetThatClearsIt() throws Exception {
        MainActivity main = launch();
        KTopSiteGridView grid = find(main.findViewById(R.id.mainTabLayout), KTopSiteGridView.class);
        // Tapping the first top-site tile and then reporting its load as finished is what writes
        // the single History row waited for below.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle(100);
        pageLoaded();
        idleUntil("the visit in History", () -> History.count(History.class) == 1);
        // The second tile is tapped but its load is never reported as finished, so it adds no
        // visit and the widget still shows one row.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        main.findViewById(R.id.buttonHome).performClick();
        idle(500);
        // On the home screen, the widget in viewAdd5 is the History one, and it lists the stored
        // visit by name.
        HomeSearchBuzzHistoryView widget = find(main.findViewById(R.id.viewAdd5), HomeSearchBuzzHistoryView.class);
        assertEquals("History", text(widget));
        RecyclerView recent = widget.findViewById(R.id.recyclerView);
        assertEquals(1, recent.getAdapter().getItemCount());
        assertEquals(History.getAll().get(0).getName(), text(recent.getChildAt(0)));

        SearchResActivity search = openSearch(main);
        // Row 0 of the History tab is the visit from the first tile, and picking it loads that
        // page's URL again.
        pick(search, tab(search, 2), 0);
        assertEquals("https://www.wikipedia.org/", loaded());

        main.findViewById(R.id.buttonHome).performClick();
        idle(500);
        // The widget's clear button asks first; accepting empties the table and the widget's list
        // and disables the button.
        widget.findViewById(R.id.button).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Clear all history?", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle(500);
        assertEquals(0, History.count(History.class));
        assertEquals(0, recent.getAdapter().getItemCount());
        assertFalse(widget.findViewById(R.id.button).isEnabled());
    }

    @Test
    public void aTrendingWordOnTheSpeedDialIsSearched() throws Exception {
        MainActivity main = launch();
        // The widget in viewAdd4 is the Trending one.
        HomeSearchBuzzHistoryView widget = find(main.findViewById(R.id.viewAdd4), HomeSearchBuzzHistoryView.class);
        assertEquals("Trending", text(widget));
        RecyclerView words = widget.findViewById(R.id.recyclerView);
        // assertEquals compares the lists by element, so the adapter must hold the same buzz words
        // in the same order.
        assertEquals(BrowserApp.getPreferencesStore().getBuzzWords(), ((ColorTagAdapter) words.getAdapter()).getItems());
        String word = text(words.getChildAt(0));
        words.getChildAt(0).performClick();
        idle(100);
        // A tapped word is searched with Google just as a Buzz-tab pick is.
        assertEquals("http://www.google.com/search?q=" + URLEncoder.encode(word, "UTF-8"), loaded());
    }
}
