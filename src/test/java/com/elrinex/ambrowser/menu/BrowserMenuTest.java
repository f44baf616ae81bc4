/*
 * Robolectric tests of the browser's menu, built on openMenu, menu and openPage from MenuTestCase.
 * Each test launches MainActivity, presses menu buttons, and checks the intent started, the state
 * of the tab or window, and the icons and labels the menu shows afterwards. Buttons that open
 * screens are checked by the class named in the next started intent. Toggles are checked in the
 * activity and in BrowserActivity.settings, and again in a second MainActivity made in the same
 * process.
 */
package com.elrinex.ambrowser.menu;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.home.bookmark.BookmarkActivity;
import com.elrinex.ambrowser.home.download.DownloadActivity;
import com.elrinex.ambrowser.home.history.HistoryActivity;
import com.elrinex.ambrowser.home.main.OfflineActivity;
import com.elrinex.ambrowser.home.setting.SettingActivity;
import com.elrinex.ambrowser.home.setting.SettingTranslateActivity;
import com.elrinex.ambrowser.injection2.Tab;
import com.galdanix.browser.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowserMenuTest extends MenuTestCase {


    /**
     * Takes the next intent off the shadow's queue, so each call sees a new one, or null when
     * nothing was started.
     */
    private static Intent started(MainActivity main) {
        return shadowOf(main).getNextStartedActivity();
    }

    private static int icon(View menu, int button) {
        // Index 1 of getCompoundDrawables is the top drawable; the shadow reports the resource it
        // was made from, so icons are compared by their R.drawable id.
        return shadowOf(((TextView) menu.findViewById(button)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    private static String label(View menu, int button) {
        return ((TextView) menu.findViewById(button)).getText().toString();
    }

    private static boolean fullScreen(MainActivity main) {
        // FLAG_FULLSCREEN is one bit of the window's flags; all other bits are masked off.
        return (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void menuOpensTheScreensFromTheHomePageAndQuitLeaves() throws Exception {
        MainActivity main = launch();
        View menu = openMenu(main);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Share is disabled while no page is open.
        assertFalse("no page to share on the home page", menu.findViewById(R.id.buttonShare).isEnabled());
        // Back closes the menu, and the idle lets it finish closing before the next button is
        // pressed.
        main.onBackPressed();
        idle(600);

        int[] buttons = {R.id.buttonSetting, R.id.buttonOffline, R.id.buttonHistory, R.id.buttonBookmarks, R.id.buttonDownloads};
        Class<?>[] screens = {SettingActivity.class, OfflineActivity.class, HistoryActivity.class, BookmarkActivity.class, DownloadActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Buttons and screens are paired by index, so the two arrays must stay in the same
            // order.
            menu(main, buttons[i]);
            assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
        }

        menu(main, R.id.buttonQuit);
        assertTrue(main.isFinishing());
        // Quit finishes the activity and also kills the process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void pageActionsShareInviteFindTranslateAndDesktop() throws Exception {
        MainActivity main = launch();
        Tab tab = openPage(main, "http://example.com/a", "Page A");

        menu(main, R.id.buttonShare);
        Intent share = started(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the title, a newline, then URL: followed by the address.
        assertEquals("Page A\nURL: http://example.com/a", share.getStringExtra(Intent.EXTRA_TEXT));

        menu(main, R.id.buttonInvite);
        Intent invite = started(main);
        // Invite opens an SMS compose intent whose body holds a link.
        assertEquals("vnd.android-dir/mms-sms", invite.getType());
        assertTrue(invite.getStringExtra("sms_body").contains("http"));

        menu(main, R.id.buttonFind);
        // Find starts no activity and shows the find bar over the page instead.
        assertNull(started(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.findBrowser).getVisibility());
        main.onBackPressed();
        idle(600);

        menu(main, R.id.buttonTranslate);
        assertEquals(SettingTranslateActivity.class.getName(), started(main).getComponent().getClassName());

        menu(main, R.id.buttonDesktop);
        assertTrue(tab.isDesktopMode());
        // Desktop mode switches to a user agent containing X11; the menu then offers Phone mode
        // with the mobile icon, and a second tap restores the phone user agent.
        assertTrue(tab.getWebView().getSettings().getUserAgentString().contains("X11"));
        View menuView = openMenu(main);
        assertEquals("Phone mode", label(menuView, R.id.buttonDesktop));
        assertEquals(R.drawable.kui_menubar_mobile, icon(menuView, R.id.buttonDesktop));
        menuView.findViewById(R.id.buttonDesktop).performClick();
        idle(1000);
        assertFalse(tab.isDesktopMode());
        assertFalse(tab.getWebView().getSettings().getUserAgentString().contains("X11"));
    }

    @Test
    public void fullScreenIncognitoAndNightModeToggleAndSurviveARestart() throws Exception {
        MainActivity main = launch();
        menu(main, R.id.buttonFullScreen);
        menu(main, R.id.buttonIncognito);
        menu(main, R.id.buttonNightMode);
        assertTrue(fullScreen(main));
        assertTrue(main.isIncognito());
        assertTrue(Events.currentTheme.isNightMode());
        assertTrue(BrowserActivity.settings.getFullScreen() && BrowserActivity.settings.getIncognitoMode() && BrowserActivity.settings.getNightMode());
        View menu = openMenu(main);
        assertEquals(R.drawable.kui_menubar_normal_screen_white, icon(menu, R.id.buttonFullScreen));
        assertEquals(R.drawable.kui_menubar_incognito_on, icon(menu, R.id.buttonIncognito));
        assertEquals(R.drawable.kui_menubar_night_mode_on, icon(menu, R.id.buttonNightMode));
        assertEquals(R.drawable.kui_menubar_history_white, icon(menu, R.id.buttonHistory));
        // The menu background is compared as an exact ARGB value.
        assertEquals("white icons on a dark menu", 0xFF14181E, ((ColorDrawable) menu.findViewById(R.id.container).getBackground()).getColor());

        // The activity is made again in the same process, as after a rotation.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The new activity reads the stored settings when it is made; the idle lets its setup
        // finish.
        idle(1000);
        assertTrue(fullScreen(again));
        assertTrue(again.isIncognito());
        assertTrue(Events.currentTheme.isNightMode());
        assertTrue(BrowserActivity.settings.getNightMode());

        // Turning night mode off in the new instance changes both the shared theme and the stored
        // setting.
        menu(again, R.id.buttonNightMode);
        assertFalse(Events.currentTheme.isNightMode());
        assertFalse(BrowserActivity.settings.getNightMode());
        assertEquals(R.drawable.kui_menubar_night_mode, icon(openMenu(again), R.id.buttonNightMode));
    }

    /** Issue 24: on the news channels page the toolbar's news button takes the dark tint too. */
    @Test
    public void nightModeTintsTheNewsPageToolbarButtons() throws Exception {
        MainActivity main = launch();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        // The page is switched and allowed to settle before night mode is turned on, so the tint
        // must reach buttons already on screen; the news button must end up with the refresh
        // button's color filter.
        idle(500);
        menu(main, R.id.buttonNightMode);
        ImageView news = main.findViewById(R.id.buttonNews);
        assertTrue(news.isShown());
        assertEquals(((ImageView) main.findViewById(R.id.buttonRefresh)).getColorFilter(), news.getColorFilter());
    }
}
