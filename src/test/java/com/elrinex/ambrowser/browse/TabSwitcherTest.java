/*
 * Drives the tab switcher with real touch events on the TabGallery. openSwitcher opens it from the
 * toolbar, onCard turns fractions of a card into screen points on the centre card, and gesture
 * sends a down, five moves and an up, holding first when asked. A tap, a tap on a card's corner,
 * an upward fling, and a long press followed by a fling cover switching, closing one tab and
 * closing all. The main and cards fields are shared state: each test must set main before any
 * helper and open the switcher before calling onCard.
 */
package com.elrinex.ambrowser.browse;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elrinex.ambrowser.cleaner.ExitAnimationActivity;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.tab_switch.TabGallery;
import com.galdanix.browser.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, job 4: tabs through the tab switcher (toolbar tab button). */
public class TabSwitcherTest extends BrowseTestCase {
    /**
     * Set at the start of each test; every helper reads it.
     */
    private MainActivity main;
    /**
     * Replaced by each openSwitcher call; onCard and touch use the latest one.
     */
    private TabGallery cards;

    /** Opens the switcher; returns its cards. */
    private TabGallery openSwitcher() {
        ((ViewGroup) main.findViewById(R.id.buttonMultiWindow)).getChildAt(0).performClick();
        // The 1500 ms idles let the switcher's animations end before views are read or touched.
        idle(1500);
        cards = main.findViewById(R.id.tab_gallery);
        return cards;
    }

    private void newTabInSwitcher() {
        openSwitcher();
        main.findViewById(R.id.tab_switch_view).performClick();
        idle(1500);
    }

    private boolean switcherShown() {
        return main.findViewById(R.id.tabSwitcher).getVisibility() == View.VISIBLE;
    }

    /** A point on the centre card: dx, dy are fractions of the card's size from its centre. */
    private float[] onCard(float dx, float dy) {
        // The centre card's bottom edge is taken as half the gallery height plus half a thumb; for
        // example, a 1000 px high gallery with 400 px thumbs gives a bottom of 700.
        float bottom = (cards.getHeight() + cards.getThumbHeight()) / 2f;
        // dy=0 gives the bottom minus half a thumb, the card centre (500 with the numbers above);
        // dx=-0.85 moves most of a card width left, onto the neighbouring card.
        return new float[]{cards.getWidth() / 2f + dx * cards.getThumbWidth(), bottom - cards.getThumbHeight() * (0.5f - dy)};
    }

    private void touch(long down, long at, int action, float[] p) {
        // The same down time in every event ties them into one gesture; the last argument is the
        // metastate, 0.
        MotionEvent event = MotionEvent.obtain(down, at, action, p[0], p[1], 0);
        cards.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger down at p, held for holdMillis, moved up by rise pixels in 50 ms, and lifted. */
    private void gesture(float[] p, long holdMillis, float rise) {
        long down = SystemClock.uptimeMillis();
        touch(down, down, MotionEvent.ACTION_DOWN, p);
        idle(holdMillis);
        long t = SystemClock.uptimeMillis();
        // Five moves at 10 ms steps cover the rise evenly; a rise of 250 moves up 50 px per event,
        // ending at t+50 before the up at t+60.
        for (int i = 1; i <= 5; i++) {
            // Upward on screen means a smaller y, hence the subtraction.
            touch(down, t + 10 * i, MotionEvent.ACTION_MOVE, new float[]{p[0], p[1] - rise * i / 5});
        }
        touch(down, t + 60, MotionEvent.ACTION_UP, new float[]{p[0], p[1] - rise});
        // The idle after the up lets the switch or close animation finish before the test asserts.
        idle(1500);
    }

    @Test
    public void newTabSwitchByTapAndBackClosesTheSwitcher() throws Exception {
        main = launch();
        type(main, "example.com/first", true);
        pageLoads("http://example.com/first");
        assertEquals(1, openSwitcher().getTabCount());
        main.findViewById(R.id.tab_switch_view).performClick();
        idle(1500);
        assertEquals("2", tabCount(main));
        // A tab opened from the switcher has no page, so the address bar is empty.
        assertEquals("", addressBar(main));

        assertEquals(2, openSwitcher().getTabCount());
        // A tap, with no hold and no rise, on the card left of centre selects the first tab.
        gesture(onCard(-0.85f, 0), 0, 0);
        assertEquals(0, BrowserActivity.tabManager.getCurrentIndex());
        assertEquals("http://example.com/first", addressBar(main));
        assertFalse(switcherShown());

        openSwitcher();
        // Back while the switcher is open closes it without closing a tab, so the count stays 2.
        main.onBackPressed();
        idle(1000);
        assertFalse(switcherShown());
        assertEquals("2", tabCount(main));
    }

    @Test
    public void closeOneByTheCrossAndOneByFlingingItUp() throws Exception {
        main = launch();
        newTabInSwitcher();
        newTabInSwitcher();
        assertEquals(3, openSwitcher().getTabCount());
        // The point 0.45 of a card up and to the right of the centre is where the card's close
        // cross is hit.
        gesture(onCard(0.45f, -0.45f), 0, 0);
        assertEquals(2, cards.getTabCount());
        assertEquals("2", tabCount(main));
        // A 250 px rise in 50 ms is a fling that closes the centre card.
        gesture(onCard(0, 0), 0, 250);
        assertEquals(1, cards.getTabCount());
        assertEquals("1", tabCount(main));
        assertEquals(1, BrowserActivity.tabManager.getTabCount(false));
        // Closing normal tabs must not start the exit animation.
        assertFalse(exitStarted());
    }

    /** Takes the started activities off the list; true if the exit animation is among them. */
    private boolean exitStarted() {
        boolean started = false;
        // getNextStartedActivity takes each intent off the queue, so a later call sees only newer
        // starts.
        for (Intent intent; (intent = shadowOf(main).getNextStartedActivity()) != null; ) {
            started |= ExitAnimationActivity.class.getName().equals(intent.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void closeAllByLongPressThenSwipeUp() throws Exception {
        main = launch();
        type(main, "example.com/old", true);
        newTabInSwitcher();
        newTabInSwitcher();
        assertEquals(3, openSwitcher().getTabCount());
        // Held for 1000 ms without moving: the long press that arms closing all, which the fling
        // after it carries out.
        gesture(onCard(0, 0), 1000, 0);
        gesture(onCard(0, 0), 0, 250);
        // The emptied normal list starts a new home tab at once.
        assertEquals("1", tabCount(main));
        // The new home tab has an empty URL.
        assertEquals("", tab().getUrl());
        assertFalse(switcherShown());
    }

    /** Incognito on, a second incognito tab, and the switcher open on the two. */
    private void switcherOnTwoIncognitoTabs() throws Exception {
        main = launch();
        menu(main, R.id.buttonIncognito);
        // Turning incognito on gives one incognito tab; the tab made in the switcher adds the
        // second.
        newTabInSwitcher();
        assertEquals(2, BrowserActivity.tabManager.getTabCount(true));
        openSwitcher();
    }

    @Test
    public void closingTheIncognitoTabsPlaysTheExitAnimation() throws Exception {
        switcherOnTwoIncognitoTabs();
        gesture(onCard(0, 0), 1000, 0);
        gesture(onCard(0, 0), 0, 250);
        assertEquals(0, BrowserActivity.tabManager.getTabCount(true));
        assertEquals(1, BrowserActivity.tabManager.getTabCount(false));
        // The counter reads 0 although one normal tab remains.
        assertEquals("0", tabCount(main));
        ExitAnimationActivity exit = follow(main, ExitAnimationActivity.class);
        // Waits for the animation screen to finish itself.
        idleUntil("the animation's end", exit::isFinishing);
    }

    /** Issue 20: leaving incognito by its last tab's cross plays the animation, as closing all does. */
    @Test
    public void closingTheLastIncognitoTabByItsCrossPlaysTheExitAnimation() throws Exception {
        switcherOnTwoIncognitoTabs();
        gesture(onCard(0.45f, -0.45f), 0, 0);
        assertEquals(1, BrowserActivity.tabManager.getTabCount(true));
        // One incognito tab is left, so no exit animation may have started yet.
        assertFalse(exitStarted());
        gesture(onCard(0.45f, -0.45f), 0, 0);
        assertEquals(0, BrowserActivity.tabManager.getTabCount(true));
        // follow fails unless the exit animation is the activity started.
        follow(main, ExitAnimationActivity.class);
    }
}
