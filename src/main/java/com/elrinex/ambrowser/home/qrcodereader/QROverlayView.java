/*
 * Draws a transparent square overlay with a yellow horizontal line that sweeps up and down while
 * scanning. startScanning sets the flag and starts a runnable that invalidates the view every 20
 * ms and reposts itself while the flag holds. Each draw moves the line by scanSpeed. Detaching
 * from the window clears the flag and drops the pending runnable, which ends the loop.
 */
package com.elrinex.ambrowser.home.qrcodereader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class QROverlayView extends View {
    private Paint linePaint;

    int scanSpeed = 5;
    int scanLineY;

    Handler handler = new Handler();
    private boolean scanning = false;
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
            if (scanning) {
                handler.postDelayed(scanRunnable, 20);
            }
        }
    };

    public QROverlayView(Context context) {
        super(context);
        initPaint();
    }

    public QROverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public QROverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Shrinks the measured size to a square of the smaller side, so 1080 by 1500 becomes 1080
        // by 1080.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    private void initPaint() {

        linePaint = new Paint();
        linePaint.setColor(Color.YELLOW);
        linePaint.setStrokeWidth(2);
        scanLineY = 0;
    }

    public void startScanning() {
        scanning = true;
        handler.postDelayed(scanRunnable, 20);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The screen is gone: the scan line stops and its pending redraw is dropped.
        scanning = false;
        handler.removeCallbacks(scanRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void draw(Canvas canvas) {
        int startX = this.getLeft();
        int endX = this.getRight();
        int startY = this.getTop();
        int endY = this.getBottom();
        // Bounce the scan line between the top and bottom edges
        if (scanLineY + startY > endY) {
            scanSpeed = -2;
        }
        if (scanLineY + startY < startY) {
            scanSpeed = 2;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (scanning) {
            canvas.drawLine(startX, scanLineY, endX, scanLineY, linePaint);
        }
        scanLineY += scanSpeed;
        super.draw(canvas);
    }
}
