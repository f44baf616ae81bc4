/*
 * Checks the search engine choice. The home logo is compared pixel by pixel with asset images, and
 * a choice is made in the engine dialog through tapRow. A second launch then shows that the choice
 * is kept and that it decides the search URL built for typed words.
 */
package com.elrinex.ambrowser.browse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elrinex.ambrowser.home.MainActivity;
import com.galdanix.browser.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, job 3: the engine picked in the engine dialog shows on the search bar and is used after a restart. */
public class EngineTest extends BrowseTestCase {

    /**
     * Decodes the asset and compares bitmaps with sameAs, so any drawable with the same pixels
     * passes; the view must hold a BitmapDrawable for the cast.
     */
    private static boolean shows(ImageView view, String asset) throws Exception {
        try (InputStream in = view.getContext().getAssets().open(asset)) {
            Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
            return shown.sameAs(BitmapFactory.decodeStream(in));
        }
    }

    @Test
    public void pickedEngineIsShownAndUsedAtTheNextStart() throws Exception {
        MainActivity main = launch();
        ImageView logo = main.findViewById(R.id.homeSearchLogo);
        assertTrue(shows(logo, "search/Google_logo.png"));
        logo.performClick();
        tapRow(((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView(), "Bing");
        assertTrue(shows(logo, "search/Bing_logo.png"));

        // A fresh launch rebuilds the activity, so the logo here can come only from the saved
        // choice.
        main = launch();
        assertTrue(shows((ImageView) main.findViewById(R.id.homeSearchLogo), "search/Bing_logo.png"));
        type(main, "monsoon rain", true);
        // The space in the typed words is encoded as a plus in the query.
        assertEquals("http://www.bing.com/search?q=monsoon+rain", shadowOf(tab().getWebView()).getLastLoadedUrl());
    }
}
