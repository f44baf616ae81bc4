/*
 * Draws the main activity's window into a bitmap and checks it by day, then again after night mode
 * is switched on through the menu. Every visible text above the toolbar must contrast with the
 * pixel beside it, and the middle of each toolbar button must hold more than one colour. The
 * checks cover the home screen, both menu carousel pages, Forward disabled and enabled, and Home
 * pressed. draw must run before readable and wordShows, because both read screen and toolbarTop,
 * and it must run again after anything on screen changes.
 */
package com.elrinex.ambrowser.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.graphics.ColorUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrinex.ambrowser.home.MainActivity;
import com.galdanix.browser.R;
import com.synnapps.carouselview.CarouselView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertTrue;

/** Issue 18: the speed dial's and the menu's texts, and the toolbar buttons' words, read by day and by night. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NightModeTextsTest extends MenuTestCase {
    /**
     * The latest rendering of the whole window; the checks read pixels from it.
     */
    private Bitmap screen;
    /**
     * The window y of the Home button's top edge. Texts whose bottom reaches below it are not
     * checked by readable; the toolbar is left to wordShows.
     */
    private int toolbarTop;

    private void draw(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        // Sized to the decor view. The class's native graphics mode lets draw produce real pixels
        // to sample.
        screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        int[] at = new int[2];
        main.findViewById(R.id.buttonHome).getLocationInWindow(at);
        toolbarTop = at[1];
    }

    /** Every text shown under root above the toolbar stands out from the background at its top right corner. */
    private void readable(View root, String mode) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // as a whole.
        if (!root.isShown()) {
            return;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            int[] at = new int[2];
            root.getLocationInWindow(at);
            // The sample sits two pixels in from the right edge and one pixel down from the top.
            // Example: a text at (100, 200) that is 300 wide is sampled at (398, 201), beside its
            // glyphs rather than on them.
            int x = at[0] + root.getWidth() - 2;
            int y = at[1] + 1;
            // Samples off the bitmap are skipped, and so are texts whose bottom passes toolbarTop.
            if (x >= 0 && y >= 0 && x < screen.getWidth() && at[1] + root.getHeight() <= toolbarTop) {
                double contrast = ColorUtils.calculateContrast(((TextView) root).getCurrentTextColor(), screen.getPixel(x, y));
                // On failure the message gives the mode, the text and the measured ratio.
                assertTrue(mode + ": \"" + ((TextView) root).getText() + "\" " + contrast, contrast >= 2.2);
            }
        }
        // The loop header's instanceof test makes the recursion stop at leaf views; children are
        // visited depth first.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            readable(((ViewGroup) root).getChildAt(i), mode);
        }
    }

    /** A toolbar button's word shows through its tint: the middle of the drawn image has more than one colour. */
    private void wordShows(MainActivity main, int button, String state) {
        View view = main.findViewById(button);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Set<Integer> colours = new HashSet<>();
        // The window is 25 by 13 pixels around the button's centre. A single colour means the tint
        // hides the word. A button closer than 12 pixels to the bitmap edge makes getPixel throw.
        for (int x = -12; x <= 12; x++) {
            for (int y = -6; y <= 6; y++) {
                colours.add(screen.getPixel(at[0] + view.getWidth() / 2 + x, at[1] + view.getHeight() / 2 + y));
            }
        }
        assertTrue(state + ": no word on the button", colours.size() > 1);
    }

    /**
     * Forward is disabled on the home screen, so it is checked disabled first. It is enabled by
     * hand only to draw that state, then disabled again so the night run starts from the same
     * state.
     */
    private void checkHomeAndMenu(MainActivity main, String mode) {
        draw(main);
        readable((View) main.findViewById(R.id.changeLanguage).getParent(), mode + " home");
        wordShows(main, R.id.buttonForward, mode + " Forward disabled");
        wordShows(main, R.id.buttonHome, mode + " Home");
        View menu = openMenu(main);
        CarouselView pages = menu.findViewById(R.id.carouselView);
        // After switching pages, the idle lets the carousel settle before the window is drawn.
        for (int page = 0; page < 2; page++) {
            pages.setCurrentItem(page);
            idle(1000);
            draw(main);
            readable(menu.findViewById(R.id.carouselView), mode + " menu page " + (page + 1));
        }
        // Back closes the menu, so the toolbar is drawn bare again.
        main.onBackPressed();
        idle(1000);
        main.findViewById(R.id.buttonForward).setEnabled(true);
        draw(main);
        wordShows(main, R.id.buttonForward, mode + " Forward enabled");
        main.findViewById(R.id.buttonForward).setEnabled(false);
    }

    @Test
    public void textsAndToolbarWordsReadByDayAndByNight() throws Exception {
        MainActivity main = launch();
        checkHomeAndMenu(main, "day");
        View home = main.findViewById(R.id.buttonHome);
        long now = SystemClock.uptimeMillis();
        // ACTION_DOWN puts Home in its pressed state without a click. ACTION_CANCEL ends the press
        // without performing one.
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        draw(main);
        wordShows(main, R.id.buttonHome, "Home pressed");
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 10, 10, 0));

        menu(main, R.id.buttonNightMode);
        checkHomeAndMenu(main, "night");
    }
}
