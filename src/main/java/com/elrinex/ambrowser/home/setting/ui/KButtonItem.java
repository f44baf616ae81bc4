/*
 * A settings row whose value view can be restyled like a button. Its text, background and text
 * color are set through the methods here, and a tap is passed to the OnKViewClickListener as a
 * click on the whole item.
 */
package com.elrinex.ambrowser.home.setting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galdanix.browser.R;

public class KButtonItem extends KView implements View.OnClickListener {

    public KButtonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void resolveLayout() {
        this.layoutRes = R.layout.widget_setting_button_item;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(this);
    }

    public void setTitle(String title) {
        this.nameView.setText(title);
    }

    /**
     * resId is a string resource id; the String overload below sets literal text instead.
     */
    public void setContent(int resId) {
        this.valueView.setText(resId);
    }

    public void setContent(String res) {
        this.valueView.setText(res);
    }

    public void setContentBg(int res) {
        this.valueView.setBackgroundResource(res);
    }

    /**
     * res is a color resource id, resolved before it is applied.
     */
    public void setContentTextColor(int res) {
        this.valueView.setTextColor(getResources().getColor(res));
    }

    @Override
    public void onClick(View v) {
        // Both branches report the item itself, never the child view that was tapped.
        if (v == this && this.clickListener != null) {
            this.clickListener.onKViewClicked(this);
        } else if (v == this.valueView && this.clickListener != null) {
            this.clickListener.onKViewClicked(this);
        }
    }
}
