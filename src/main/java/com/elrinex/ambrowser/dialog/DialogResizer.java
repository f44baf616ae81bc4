/*
 * Sets a dialog window's width to a maximum size taken from resources, narrowed so that the
 * padding fits on both sides of the screen, and lets the height wrap its content.
 */
package com.elrinex.ambrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.elrinex.ambrowser.files.DimensionUtils;
import com.elrinex.ambrowser.files.ScreenUtils;
import com.galdanix.browser.R;

/**
 * responsible for the resizing of dialog boxes
 */
public class DialogResizer {

    public static void resize(Context context, Dialog dialog) {
        int desiredSize = DimensionUtils.getDimensionPixels(context, R.dimen.dialog_max_size);
        int padding = DimensionUtils.getDimensionPixels(context, R.dimen.dialog_padding);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int finalWidth;
        // With a 400px maximum, 16px padding and a 360px screen, 400 > 328, so the width becomes
        // 328; on a 1080px screen the 400px maximum is kept.
        if (desiredSize > screenWidth - 2 * padding) {
            finalWidth = screenWidth - 2 * padding;
        } else {
            finalWidth = desiredSize;
        }
        Window window = dialog.getWindow();
        window.setLayout(finalWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
