/*
 * Draws a bitmap that shrinks and slides down as a 500 ms ValueAnimator moves progress from 0 to
 * 1. Each animator frame stores the new progress and invalidates, and onDraw works out the target
 * rectangle again from that value. setupBookmarkImage has to supply the bitmap first, because
 * onDraw draws nothing while it is null. The listener hears about the start and the end of the
 * run, and may be null.
 */
package com.elrinex.ambrowser.home.bookmark;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * Shrinks a capture of the screen toward the bottom of the window (where the menu with the
 * bookmark button opens), then reports the end to its listener.
 */
public class BookMarkAnimationView extends View {
    public interface BookMarkAnimationViewListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    private BookMarkAnimationViewListener listener;
    private Bitmap image;
    /**
     * Runs from 0, which draws the full view, to 1, where the drawn size is zero; only the update
     * listener in playAnimation sets it.
     */
    private float progress;
    /**
     * Reused on every frame so onDraw does not allocate a new Rect.
     */
    private final Rect dst = new Rect();

    public BookMarkAnimationView(Context context) {
        super(context);
    }

    public void setBookMarkAnimationViewListener(BookMarkAnimationViewListener listener) {
        this.listener = listener;
    }

    public void setupBookmarkImage(Bitmap image) {
        this.image = image;
        invalidate();
    }

    public void playAnimation() {
        // Each call builds a new animator; nothing here stops a run that is already playing.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.onAnimationEnd();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) return;
        float scale = 1f - progress;
        int w = (int) (getWidth() * scale), h = (int) (getHeight() * scale);
        // Left keeps the image centred horizontally, while top moves from centred to the bottom
        // edge. For example, on a 1000x2000 view at progress 0.5: scale 0.5, w=500, h=1000,
        // left=250, top=(2000-1000)*0.75=750.
        int left = (getWidth() - w) / 2, top = (int) ((getHeight() - h) * (0.5f + progress / 2));
        dst.set(left, top, left + w, top + h);
        // A null source rect draws the whole bitmap stretched into dst, whatever its aspect ratio.
        canvas.drawBitmap(image, null, dst, null);
    }
}
