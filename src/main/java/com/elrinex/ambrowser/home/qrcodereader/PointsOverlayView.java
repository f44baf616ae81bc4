/*
 * Draws a filled yellow dot of radius 10 pixels at each point handed to setPoints, on top of what
 * the view itself draws. The points are in this view's own coordinates and stay until the next
 * call replaces them.
 */
package com.elrinex.ambrowser.home.qrcodereader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class PointsOverlayView extends View {
    private Paint paint;
    PointF[] points;
    public PointsOverlayView(Context context) {
        super(context);
        initPaint();
    }

    public PointsOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PointsOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint(){
        // initialize the paint used to draw the points
        paint = new Paint();
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Keeps the array as given and asks for a redraw; passing null clears the dots on the next
     * draw.
     */
    public void setPoints(PointF[] points){
        this.points = points;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (points!=null){
            for (PointF point : points) {
                canvas.drawCircle(point.x, point.y, 10, paint);
            }

        }
    }
}
