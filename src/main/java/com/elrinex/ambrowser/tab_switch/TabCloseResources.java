/*
 * Lazily loads and caches, in one shared instance, the close icon bitmap and the shadow drawable
 * drawn for tabs. Both getters fetch the application context from BrowserApp on first use, so no
 * setup call is needed before them. The close bitmap is padded by the four static offsets, which
 * are read only when that bitmap is first built; changing them later does not alter the cached
 * copy.
 */
package com.elrinex.ambrowser.tab_switch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.elrinex.ambrowser.BrowserApp;
import com.galdanix.browser.R;

import java.util.ArrayList;

public class TabCloseResources {
    // Padding added around the close icon bitmap
    public static int topOffset = 0;
    public static int leftOffset = 0;
    public static int bottomOffset = 0;
    public static int rightOffset = 0;
    private static TabCloseResources instance = null;
    private Context context;
    private Bitmap closeBitmap;
    private Drawable shadowDrawable;
    private boolean showCloseButton = true;
    private int index = 0;
    private ArrayList items = new ArrayList(60);

    public static TabCloseResources getInstance() {
        if (instance == null) {
            instance = new TabCloseResources();
        }
        return instance;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    public Bitmap getCloseBitmap() {
        if (this.context == null) {
            this.context = BrowserApp.getAppContext();
        }
        if (this.closeBitmap == null) {
            // If decoding or allocation throws, closeBitmap stays null, so this call returns null
            // and the next call tries again.
            try {
                Bitmap icon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.muti_tab_close);
                // Worked example: a 40x40 icon with leftOffset 4, rightOffset 4 and both vertical
                // offsets 0 gives a 48x40 bitmap, with the icon drawn at x=4, y=0.
                Bitmap padded = Bitmap.createBitmap((icon.getWidth() + leftOffset) + rightOffset, (icon.getHeight() + topOffset) + bottomOffset, Bitmap.Config.ARGB_8888);
                new Canvas(padded).drawBitmap(icon, leftOffset, topOffset, null);
                this.closeBitmap = padded;
            } catch (Exception e) {
            }
        }
        return this.closeBitmap;
    }

    public Drawable getShadowDrawable() {
        if (this.shadowDrawable == null) {
            if (this.context == null) {
                this.context = BrowserApp.getAppContext();
            }
            this.shadowDrawable = this.context.getResources().getDrawable(R.drawable.muti_tab_shadow);
        }
        return this.shadowDrawable;
    }
}
