package com.elrinex.ambrowser.home.main.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.home.main.interpolator.ElasticInterpolator;
import com.galdanix.browser.R;

/**
 * Colours the like and dislike icons from one likeState value shared by both views.
 */
public class IconTinter {
    /**
     * Add a color indicator on the image to show if it is liked or disliked
     * @param likeView view on which like is displayed
     * @param dislikeView view on which dislike is displayed
     * @param likeState describes the current state of object
     *                   1-like (like icon green)
     *                   2-dislike (dislike icon red)
     *                   other-neutral
     */
    public static void tintIcons(ImageView likeView, ImageView dislikeView, int likeState) {
        Context context = BrowserApp.getAppContext();
        // Both icons start grey; at most one of them is recoloured below.
        int primaryColor= context.getResources().getColor(R.color.grey_400); //primary icon color (tint)
        int secondaryColor=context.getResources().getColor(R.color.grey_400); //secondary icon color (tint)

        // State 2 turns only the dislike icon red and state 1 only the like icon green; any other
        // value leaves both grey.
        if(likeState==2){
            secondaryColor=Color.RED;
        }else if(likeState==1){
            primaryColor=context.getResources().getColor(R.color.green_600);
        }

        likeView.setColorFilter(primaryColor,PorterDuff.Mode.SRC_IN); //color image
        dislikeView.setColorFilter(secondaryColor,PorterDuff.Mode.SRC_IN); //color image

    }

    /**
     * Same colour rules as tintIcons, but the icon that gets a colour also bounces; a neutral
     * state animates nothing.
     */
    public static void tintIconsAnimated(ImageView likeView ,ImageView dislikeView, int likeState){
        Context context = BrowserApp.getAppContext();
        int primaryColor= context.getResources().getColor(R.color.grey_400); //primary icon color (tint)
        // A new animation is loaded per call, so both views never share a running instance.
        Animation animation= AnimationUtils.loadAnimation(context,R.anim.bounce);

        ElasticInterpolator e= new ElasticInterpolator(0.2,20.0);
        animation.setInterpolator(e);
        int secondaryColor=primaryColor;

        if(likeState==2){
            secondaryColor=Color.RED;
            dislikeView.startAnimation(animation);
        }else if(likeState==1){
            primaryColor=context.getResources().getColor(R.color.green_600);
            likeView.startAnimation(animation);
        }
        likeView.setColorFilter(primaryColor,PorterDuff.Mode.SRC_IN); //color image
        dislikeView.setColorFilter(secondaryColor,PorterDuff.Mode.SRC_IN); //color image
    }


}
