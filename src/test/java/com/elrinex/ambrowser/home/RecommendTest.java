/*
 * Robolectric tests of the recommendation screen reached from the speed dial. open() launches
 * MainActivity, keeps its KTopSiteGridView in the grid field, clicks the grid's last tile and
 * follows the RecommendActivity that starts. Page 0 of that screen's pager is the list of
 * Recommend rows, and page 1 is the form for a custom site. The tests check that picked and typed
 * sites become TopSite rows shown on the grid just before its last tile, and that the refused
 * inputs each produce their toast.
 */
package com.elrinex.ambrowser.home;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrinex.ambrowser.core.KTopSiteGridView;
import com.elrinex.ambrowser.custom.adapter.TabPagerAdapter;
import com.elrinex.ambrowser.home.recommend.RecommendActivity;
import com.elrinex.ambrowser.sugar_model.Recommend;
import com.elrinex.ambrowser.sugar_model.TopSite;
import com.galdanix.browser.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** RecommendActivity, opened by the speed dial's "New" tile: its list and its custom form. */
public class RecommendTest extends HomeTestCase {

    /**
     * Set by open() and read again after the recommendation screen closes, to see which sites it
     * added to the dial.
     */
    KTopSiteGridView grid;

    RecommendActivity open() throws Exception {
        MainActivity main = launch();
        grid = find(main.findViewById(R.id.mainTabLayout), KTopSiteGridView.class);
        // The last tile is the one that opens recommendations; performItemClick takes the position
        // twice, once as position and once as id.
        int last = grid.getCount() - 1;
        grid.performItemClick(grid.getChildAt(last), last, last);
        return follow(main, RecommendActivity.class);
    }

    static View page(RecommendActivity activity, int index) {
        // Pages are fragments held by TabPagerAdapter, and getView has a value only once the
        // fragment's view is made, so this is called only after the activity has been followed.
        TabPagerAdapter pages = (TabPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        return pages.getItem(index).getView();
    }

    static String gridName(KTopSiteGridView grid, int position) {
        return ((TopSite) grid.getAdapter().getItem(position)).getName();
    }

    @Test
    public void aPickedRecommendationJoinsTheSpeedDial() throws Exception {
        RecommendActivity activity = open();
        List<Recommend> all = Recommend.getAll();
        assertFalse(all.isEmpty());
        RecyclerView list = page(activity, 0).findViewById(R.id.recyclerView);
        assertEquals(all.size(), list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals(all.get(0).getName(), ((TextView) first.findViewById(R.id.textName)).getText().toString());
        // Sites not on the speed dial come first and show no check.
        assertFalse(all.get(0).added());
        assertEquals(View.GONE, first.findViewById(R.id.layoutCheck).getVisibility());
        first.performClick();
        idle(100);
        assertTrue(activity.isFinishing());
        assertTrue(all.get(0).added());
        // A picked site goes in just before the last tile, hence count minus 2: with 9 tiles after
        // the pick, it sits at position 7.
        assertEquals(all.get(0).getName(), gridName(grid, grid.getCount() - 2));
    }

    @Test
    public void aPickClosesTheListWhenItsListenerIsGone() throws Exception {
        RecommendActivity activity = open();
        // As after the process ended: the static listener is null in the screen made again.
        RecommendActivity.listener = null;
        RecyclerView list = page(activity, 0).findViewById(R.id.recyclerView);
        // With no listener to hand the site to, the pick must still close the screen rather than
        // fail.
        list.getChildAt(0).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCustomFormAddsATypedSiteAndRefusesAnEmptyField() throws Exception {
        RecommendActivity activity = open();
        View form = page(activity, 1);
        EditText name = form.findViewById(R.id.textTitle), address = form.findViewById(R.id.textAddress);
        View add = form.findViewById(R.id.buttonAdd);
        int sites = grid.getCount();
        address.setText("example.org");
        add.performClick();
        // The name is checked before the address, so with only an address typed, the name message
        // is the one shown.
        assertEquals("Please add name", ShadowToast.getTextOfLatestToast());
        name.setText("Example");
        address.setText("");
        add.performClick();
        assertEquals("Please add URL", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt stored a row under the typed name.
        assertEquals(0, Recommend.count(Recommend.class, "name=?", new String[]{"Example"}));
        address.setText("example.org");
        add.performClick();
        assertEquals("Adding top site successfully", ShadowToast.getTextOfLatestToast());
        List<TopSite> saved = TopSite.find(TopSite.class, "name=?", "Example");
        assertEquals("http://example.org", saved.get(0).getUrl());
        idle(100);
        assertEquals(sites + 1, grid.getCount());
        // The grid grew by one, so the new site sits at the old count minus 1, just before the
        // last tile.
        assertEquals("Example", gridName(grid, sites - 1));
        // The same name again is refused.
        add.performClick();
        assertEquals("The site was added already.", ShadowToast.getTextOfLatestToast());
        // The refused duplicate leaves the grid as it was.
        assertEquals(sites + 1, grid.getCount());
    }
}
