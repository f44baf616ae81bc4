/*
 * Shared helpers for the menu tests. A shadow WebView returns a title the test chooses, and
 * openPage reports a page load by firing the WebView clients' callbacks by hand. The list helpers
 * lay out a RecyclerView so that its rows exist, and other helpers tap entries and buttons of the
 * latest MaterialDialog or pause and resume an activity. Every helper that acts ends by idling, so
 * posted work has run before the test reads any state.
 */
package com.elrinex.ambrowser.menu;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elrinex.ambrowser.AppTestCase;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.injection2.Tab;
import com.galdanix.browser.R;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.robolectric.Shadows.shadowOf;

/** Pages loaded in the current tab, the browser menu, and the lists and dialogs of the screens it opens. */
@Config(shadows = MenuTestCase.TitledWebView.class)
public abstract class MenuTestCase extends AppTestCase {

    /** The host's WebView reports its URL as the title; a device reports the page's title. */
    @Implements(WebView.class)
    public static class TitledWebView extends ShadowWebView {
        /**
         * Static, so one value serves every shadowed WebView. It keeps its last value from one
         * test to the next until openPage sets it again.
         */
        static String title;

        @Implementation
        protected String getTitle() {
            return title;
        }
    }

    /** Opens url as the address bar does, then lets the tab's WebView report the page loaded. */
    protected static Tab openPage(MainActivity main, String url, String title) {
        // The idle lets the navigation create or select the tab before the current tab is read.
        main.goToUrl(url);
        idle(100);
        Tab tab = BrowserActivity.tabManager.getCurrentTab();
        WebView view = tab.getWebView();
        // This is set before the callbacks, because anything they run that calls getTitle should
        // get this page's title.
        TitledWebView.title = title;
        // The shadow WebView loads nothing, so the app learns of the page only through these
        // calls, fired in the order a device fires them: start, title, finish.
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        idle(300);
        return tab;
    }

    /** The screen's list. */
    protected static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    /** The name shown in a row of the screen's list. */
    protected static String name(Activity screen, int position) {
        return ((TextView) row(list(screen), position).findViewById(R.id.textName)).getText().toString();
    }

    /** The row at position of a list, laid out as on screen. */
    protected static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out. The list is
        // measured exactly 1080 wide and at most 4000 high, then laid out, so rows within that
        // height are bound. A position beyond it still gives null, and reading itemView then
        // throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The dialog shown last, cast to MaterialDialog. It is null if no dialog was shown, and the
     * cast throws if the latest dialog is of another kind.
     */
    protected static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps an entry of the list dialog shown last. */
    protected static void pick(int position) {
        // The dialog's own list goes through row, so the entry has a laid-out view to click.
        row(dialog().getRecyclerView(), position).performClick();
        idle(300);
    }

    /** Taps a button of the dialog shown last. */
    protected static void answer(DialogAction button) {
        dialog().getActionButton(button).performClick();
        idle(300);
    }

    /** The activity goes to the background and comes back, as when a screen it started closes. */
    protected static void comeBack(Activity activity) {
        // Pause comes before resume, as the platform orders them, so the activity's resume code
        // runs as it does when a screen it started closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle(300);
    }
}
