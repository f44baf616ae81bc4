/*
 * Plays a one-shot bookmark animation in a full-screen popup laid over the host activity. Each
 * show() call builds a fresh animation view, closes any popup still showing, and opens a new one
 * at the window's top-left corner. It then feeds the view a screen capture from the host and
 * starts the animation. The view's end callback dismisses whatever window the popupWindow field
 * holds at that moment.
 */
package com.elrinex.ambrowser.home.bookmark;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elrinex.ambrowser.home.bookmark.BookMarkAnimationView;
import com.elrinex.ambrowser.custom.activity.BaseActivity;

public class BookmarkAnimationPopup {
    private BaseActivity host;

    public BookmarkAnimationPopup(BaseActivity host) {
        this.host = host;
    }


    /**
     * Holds the most recent popup; show() and the animation-end callback both read it.
     */
    private PopupWindow popupWindow;

    /**
     * show the bookmark animation view over the whole window
     */
    public void show() {
        final BookMarkAnimationView bookmarkView = new BookMarkAnimationView(host);
        bookmarkView.setBookMarkAnimationViewListener(new BookMarkAnimationView.BookMarkAnimationViewListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                popupWindow.dismiss();
            }
        });
        // Closes the popup from a previous call first, so only one animation overlay is on screen.
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
        popupWindow = new PopupWindow(bookmarkView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(host.getWindow().getDecorView().getRootView(), Gravity.LEFT | Gravity.TOP, 0, 0);
        // The capture runs after the popup is shown, so it is taken with the overlay already in
        // place.
        try {
            Bitmap captureScreen = host.captureScreen();
            // With a null capture the view gets no image, but the animation still plays.
            if (captureScreen != null) {
                bookmarkView.setupBookmarkImage(captureScreen);
            }
            bookmarkView.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
