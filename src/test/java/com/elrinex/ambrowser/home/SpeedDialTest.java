/*
 * Robolectric tests of the home screen's speed dial grid and its language panel, run against the
 * app's default top sites and the user document on the test server. Tiles are read through the
 * grid's adapter as TopSite rows, and the last tile is the New one. The delete and language tests
 * first write a field into the user document with userDocument. They then poll the document until
 * the app has written its new state there.
 */
package com.elrinex.ambrowser.home;

import android.view.View;
import android.widget.RadioButton;

import com.elrinex.ambrowser.core.KTopSiteGridView;
import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.home.recommend.RecommendActivity;
import com.elrinex.ambrowser.sugar_model.TopSite;
import com.galdanix.browser.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The speed dial's grid of sites and its language choice. */
public class SpeedDialTest extends HomeTestCase {

    /**
     * Same lookup as RecommendTest.gridName; the cast holds for every tile, the New tile included.
     */
    static String name(KTopSiteGridView grid, int position) {
        return ((TopSite) grid.getAdapter().getItem(position)).getName();
    }

    @Test
    public void aSiteOpensInATabAndTheNewTileOpensRecommendations() throws Exception {
        MainActivity main = launch();
        KTopSiteGridView grid = find(main.findViewById(R.id.mainTabLayout), KTopSiteGridView.class);
        int last = grid.getCount() - 1;
        assertEquals("New", name(grid, last));
        // Every row of the grid is on screen, the "New" tile's too.
        View newTile = grid.getChildAt(last);
        // getBottom is relative to the grid, so a bottom within the grid's height means the last
        // row is not cut off.
        assertTrue(newTile.isShown() && newTile.getBottom() <= grid.getHeight());
        grid.performItemClick(newTile, last, last);
        assertEquals(RecommendActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle(500);
        // Position 0 holds the first default site; its load is read from the current tab of the
        // static tab manager.
        assertEquals("https://www.wikipedia.org/", shadowOf(BrowserActivity.tabManager.getCurrentTab().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void longPressThenTapDeletesASiteHereAndInTheUserDocument() throws Exception {
        MainActivity main = launch();
        // Seeding the field first means the later poll sees a value the app wrote, not an absent
        // field.
        userDocument("{\"top_site\": \"before\"}");
        KTopSiteGridView grid = find(main.findViewById(R.id.mainTabLayout), KTopSiteGridView.class);
        int count = grid.getCount();
        // The long-press listener is called directly on position 1; a long press on any site
        // enters edit mode.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
        idle(100);
        // Edit mode: each site shows its ×, the "New" tile none.
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.imageClose).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(count - 1).findViewById(R.id.imageClose).getVisibility());
        assertEquals("YouTube", name(grid, 1));
        // In edit mode a tap deletes the site instead of opening it; the rest shift down, so the
        // next default site moves into position 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        idle(100);
        assertEquals(count - 1, grid.getChildCount());
        assertEquals("Weather", name(grid, 1));
        assertEquals(0, TopSite.count(TopSite.class, "name=?", new String[]{"YouTube"}));
        // The app's write to the document comes later, so the document is polled; checked
        // exceptions are rethrown as AssertionError because the lambda cannot throw them.
        idleUntil("the user document's sites", () -> {
            try {
                String doc = userDocument(null);
                return doc.contains("Wikipedia") && !doc.contains("YouTube");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The "New" tile is never deleted; back leaves edit mode.
        grid.performItemClick(grid.getChildAt(count - 2), count - 2, count - 2);
        assertEquals(count - 1, grid.getCount());
        main.onBackPressed();
        assertFalse(grid.isEditMode());
    }

    @Test
    public void theLanguagePanelStoresTheChoiceUnderTheOneLanguageFlag() throws Exception {
        MainActivity main = launch();
        userDocument("{\"language\": \"before\"}");
        View panel = main.findViewById(R.id.changeLanguage);
        assertTrue(panel.isShown());
        // The flag starts out as Hindi, and picking English clears it; one boolean holds the whole
        // language choice.
        assertTrue(AppConfig.isHindi());
        ((RadioButton) main.findViewById(R.id.radioEnglish)).performClick();
        assertFalse(AppConfig.isHindi());
        assertEquals("Language changed to English successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(panel.isShown());
        // The document's language field takes the quoted string english once the app has written
        // it.
        idleUntil("the user document's language", () -> {
            try {
                return userDocument(null).contains("\"english\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
