package com.elrinex.ambrowser.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * An image button that changes it's color filter when pressed.
 */
public class ColorImageView extends ImageButton {

    private Handler handler;

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Multiplying by gray 153 scales each colour channel to 60% (153/255) while
                // pressed.
                setColorFilter(Color.rgb(153, 153, 153), PorterDuff.Mode.MULTIPLY);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The tint is cleared 200 ms after release or cancel so the pressed state stays visible
                // briefly.
                handler.postDelayed(new Runnable() {

                    public void run() {
                        setColorFilter(null);
                    }
                }, 200);
                break;
        }
        // Returning super's result keeps normal click and press handling.
        return super.onTouchEvent(event);
    }
}
