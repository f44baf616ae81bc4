/*
 * Shows and hides views with slide or fade animations loaded from animation resources. animateIn
 * and animateOut each map a Direction to a matching in or out resource, with FADE and null falling
 * back to the fade resource, then start it on the view. animateIn makes the view VISIBLE before
 * starting the animation, while animateOut starts the animation and then sets the view to GONE.
 */
package com.elrinex.ambrowser.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galdanix.browser.R;

/**
 * Utility class for changing the visibilities of views with slide animations.
 */
public class ViewAnimUtil {

    /**
     * Each value selects a paired in and out resource; the FAST values load their own separate
     * resources, and RIGHT has no FAST counterpart.
     */
    public enum Direction {
        TOP, LEFT, RIGHT, BOTTOM, FADE, TOPFAST, BOTTOMFAST, LEFTFAST
    }

    /**
     * Animates the view coming in, setting it's visibility to View.VISIBLE
     */
    public static void animateIn(Context context, View viewToAnimate, Direction direction) {
        Animation animIn;
        // A null direction matches none of these checks and gets the fade animation.
        if (direction == Direction.LEFT) {
            animIn = AnimationUtils.loadAnimation(context, R.anim.left_in);
        } else if (direction == Direction.RIGHT) {
            animIn = AnimationUtils.loadAnimation(context, R.anim.right_in);
        } else if (direction == Direction.BOTTOM) {
            animIn = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        } else if (direction == Direction.TOP) {
            animIn = AnimationUtils.loadAnimation(context, R.anim.top_in);
        } else if (direction == Direction.TOPFAST) {
            animIn = AnimationUtils.loadAnimation(context, R.anim.top_in_fast);
        } else if (direction == Direction.BOTTOMFAST) {
            animIn = AnimationUtils.loadAnimation(context, R.anim.bottom_in_fast);
        } else if (direction == Direction.LEFTFAST) {
            animIn = AnimationUtils.loadAnimation(context, R.anim.left_in_fast);
        } else {
            animIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        }

        // Visibility is set first because a GONE view is not drawn, so an animation started on it
        // would not be seen.
        viewToAnimate.setVisibility(View.VISIBLE);
        viewToAnimate.startAnimation(animIn);
    }

    /**
     * Animates the view coming out, setting it's visibility to View.GONE
     */
    public static void animateOut(Context context, View viewToAnimate, Direction direction) {
        Animation animOut;
        // As in animateIn, FADE and a null direction both reach the final else and load the fade
        // resource.
        if (direction == Direction.LEFT) {
            animOut = AnimationUtils.loadAnimation(context, R.anim.left_out);
        } else if (direction == Direction.RIGHT) {
            animOut = AnimationUtils.loadAnimation(context, R.anim.right_out);
        } else if (direction == Direction.BOTTOM) {
            animOut = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
        } else if (direction == Direction.TOP) {
            animOut = AnimationUtils.loadAnimation(context, R.anim.top_out);
        } else if (direction == Direction.BOTTOMFAST) {
            animOut = AnimationUtils.loadAnimation(context, R.anim.bottom_out_fast);
        } else if (direction == Direction.TOPFAST) {
            animOut = AnimationUtils.loadAnimation(context, R.anim.top_out_fast);
        } else if (direction == Direction.LEFTFAST) {
            animOut = AnimationUtils.loadAnimation(context, R.anim.left_out_fast);
        } else {
            animOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        }

        viewToAnimate.startAnimation(animOut);
        viewToAnimate.setVisibility(View.GONE);
    }

}
