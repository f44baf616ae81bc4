/*
 * Shared helpers for the browsing tests, built on AppTestCase's launch, follow, idle and menu.
 * They read the toolbar straight from view ids and go through the search screen the way a user
 * would. They stand in for the WebView by calling the clients the app registered on its
 * Robolectric shadow, so the app sees a page start, reach full progress and finish. The list
 * helpers lay a RecyclerView out by hand, since nothing lays it out in these tests, before reading
 * or tapping its rows.
 */
package com.elrinex.ambrowser.browse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elrinex.ambrowser.AppTestCase;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.home.searchResult.SearchResActivity;
import com.elrinex.ambrowser.injection2.Tab;
import com.galdanix.browser.R;


import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the browsing tests: the address bar, page loads as the WebView reports them, lists. */
abstract class BrowseTestCase extends AppTestCase {

    /**
     * tabManager is static on BrowserActivity, so this reads the current tab of whichever activity
     * last changed it.
     */
    static Tab tab() {
        return BrowserActivity.tabManager.getCurrentTab();
    }

    static String addressBar(BrowserActivity activity) {
        return ((TextView) activity.findViewById(R.id.addressBar).findViewById(R.id.searchBar)).getText().toString();
    }

    /** The number on the toolbar's tab switcher button. */
    static String tabCount(BrowserActivity activity) {
        // Child 1 of the switcher button holds the count text; child 0 is the part TabSwitcherTest
        // taps to open the switcher.
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.buttonMultiWindow)).getChildAt(1)).getText().toString();
    }

    /** Taps the address bar and types text into the search screen; search=true presses the keyboard's search key. */
    static SearchResActivity type(MainActivity main, String text, boolean search) {
        main.findViewById(R.id.addressBar).findViewById(R.id.searchBar).performClick();
        // The tap on the search bar starts the search screen; follow builds that started activity
        // so its views can be used.
        SearchResActivity screen = follow(main, SearchResActivity.class);
        EditText edit = screen.findViewById(R.id.editAddress);
        edit.setText(text);
        if (search) {
            edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // Only the search path waits, giving the screen time to hand the text back and the tab
            // time to start loading.
            idle(600);
        }
        return screen;
    }

    /** The current tab's page loads as the WebView would report it, and enters its history. */
    static void pageLoads(String url) {
        WebView view = tab().getWebView();
        // Pushing the entry first gives the WebView a back history, which the back button's
        // enabled state in AddressBarTest relies on.
        shadowOf(view).pushEntryToHistory(url);
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        // Progress 100 is a full load; the three callbacks go in the order a device sends them:
        // start, progress, finish.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        idle(100);
    }

    /** Lays the list out on a 360 px wide screen and returns each row's texts, joined. */
    static List<String> rows(RecyclerView list) {
        // A fixed 360 px width with at most 2000 px of height lays out only the rows that fit, so
        // rows returns the laid-out children, not every adapter item.
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 360, list.getMeasuredHeight());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's texts are joined with spaces and trimmed, so callers match with contains
            // rather than equality.
            rows.add(texts(list.getChildAt(i), new StringBuilder()).toString().trim());
        }
        return rows;
    }

    /**
     * Depth-first walk that appends every TextView's text in child order and skips views that are
     * neither a TextView nor a group.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Taps the first row whose texts contain text. */
    static void tapRow(RecyclerView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                // The index into rows is also the child index, because both come from the same
                // laid-out children.
                list.getChildAt(i).performClick();
                idle(600);
                return;
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows);
    }
}
