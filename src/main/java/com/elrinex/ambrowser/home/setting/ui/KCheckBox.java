/*
 * A settings row with an on/off switch that keeps its own checked flag in step with the switch.
 * The starting state comes from the checked XML attribute read by the base class. Taps on the row
 * and changes reported by the switch update the flag and call the OnKViewChangeListener, while
 * setChecked from code moves the switch silently.
 */
package com.elrinex.ambrowser.home.setting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;

import com.galdanix.browser.R;

public class KCheckBox extends KView implements View.OnClickListener, Checkable, CompoundButton.OnCheckedChangeListener {
    public KCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void resolveLayout() {
        this.layoutRes = R.layout.widget_setting_check_box;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (this.switchButton != null) {
            // The switch shows the XML value before its listener is attached, so this first sync
            // is not reported.
            this.switchButton.setChecked(this.checked);
            this.switchButton.setOnCheckedChangeListener(this);
        }
        setOnClickListener(this);
    }

    @Override
    protected void setCheck(boolean isOn) {
        super.setCheck(isOn);
        // Set from code: the switch moves without reporting a change.
        this.switchButton.setCheckedNoEvent(isOn);
    }

    /**
     * Tapping the row flips checked and reports it once. The switch is moved only after the
     * listener has run, without reporting again.
     */
    @Override
    public void onClick(View v) {
        if (this.checked) {
            this.checked = false;
        } else {
            this.checked = true;
        }
        if (this.changeListener != null) {
            this.changeListener.onKViewChanged(this, this.checked, null);
        }
        this.switchButton.setCheckedNoEvent(this.checked);
    }

    @Override
    public void setChecked(boolean checked) {
        setCheck(checked);
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void toggle() {
        // Same path as a row tap, so a toggle from code is reported to the change listener.
        onClick(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Reached when the switch reports a change, such as the user sliding it. The flag follows
        // the switch, and the listener gets the new state with no extra data.
        this.checked = isChecked;
        if (this.changeListener != null) {
            this.changeListener.onKViewChanged(this, this.checked, null);
        }
    }
}
