/*
 * Marks which of two icon buttons was chosen by tinting it and bouncing it, using the app context
 * for colours and the bounce animation. Both buttons start grey. A clicked value of 1 turns
 * btnGreen red and bounces it, 2 turns btnRed green and bounces it, and any other value leaves
 * both grey and still.
 */
package com.elrinex.ambrowser.home.main.VideoStatus.PlayVideo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.home.main.interpolator.ElasticInterpolator;
import com.galdanix.browser.R;

public class ColorBounceHelper {


    public static void animateIcons(ImageView btnRed, ImageView btnGreen,int clicked) {
        Context context = BrowserApp.getAppContext();
        int red = context.getResources().getColor(R.color.grey_400);
        int green = red;

        Animation mScaleAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce);
        mScaleAnimation.setInterpolator(new ElasticInterpolator(0.2, 20.0));
        if (clicked == 1) {
            red = Color.RED;
            btnGreen.startAnimation(mScaleAnimation);
        } else if (clicked == 2) {
            green = context.getResources().getColor(R.color.green_600);
            btnRed.startAnimation(mScaleAnimation);
        }

        // The variables cross over: btnRed takes green and btnGreen takes red, so each colour
        // lands on the button that was animated.
        btnRed.setColorFilter(green, PorterDuff.Mode.SRC_IN);
        btnGreen.setColorFilter(red, PorterDuff.Mode.SRC_IN);
    }


}
