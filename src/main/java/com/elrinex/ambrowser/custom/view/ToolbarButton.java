/*
 * Image button whose color filter shows its state: a disabled tint when disabled, white when
 * enabled in incognito mode, no filter otherwise, and a pressed tint while a finger is down.
 * setEnabled computes the resting tint, and setIncognitoMode re-applies it through setEnabled.
 * onTouchEvent switches to the pressed tint and schedules the resting one to come back.
 */
package com.elrinex.ambrowser.custom.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.galdanix.browser.R;

public class ToolbarButton extends ImageButton {
    boolean incognito=false;

    /**
     * Created along with the button, so the delayed restore runs on the looper of the thread that
     * constructed it.
     */
    Handler handler = new Handler();

    public ToolbarButton(Context context) {
        super(context);
    }

    public ToolbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setEnabled(boolean enabled) {
        if(!enabled){
            this.setColorFilter(ContextCompat.getColor(getContext(), R.color.disable));
        } else {
            if(!incognito)
                this.setColorFilter(null);
            else
                this.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
        }

        super.setEnabled(enabled);

    }
    public void setIncognitoMode(boolean incog){
        incognito = incog;
        // Passing the current enabled state recomputes the tint without changing whether the
        // button is enabled.
        setEnabled(isEnabled());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button keeps its disabled tint, and the event still goes to the default
        // handling.
        if (!this.isEnabled()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.setColorFilter(ContextCompat.getColor(getContext(), R.color.pressed_color));
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Restores the tint 200 ms after release or cancel, checking the enabled state when
                // it runs rather than at release. Other actions leave the tint as it is.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if(ToolbarButton.this.isEnabled()) {
                            if (!incognito)
                                ToolbarButton.this.setColorFilter(null);
                            else
                                ToolbarButton.this.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
                        }
                        else
                            ToolbarButton.this.setColorFilter(ContextCompat.getColor(getContext(), R.color.disable));

                    }

                }, 200);
                break;
        }
        // The tint logic never consumes events, so clicks and long clicks behave as in a plain
        // ImageButton.
        return super.onTouchEvent(event);
    }
}
