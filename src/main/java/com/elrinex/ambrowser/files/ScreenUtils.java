/*
 * Reads the display width in pixels from the context's resources; the value changes when the
 * device rotates.
 */
package com.elrinex.ambrowser.files;

import android.content.Context;

public class ScreenUtils {

    /**
     * Width of the display in px, in the current orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
