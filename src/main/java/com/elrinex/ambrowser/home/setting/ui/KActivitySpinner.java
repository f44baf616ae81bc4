/*
 * A settings row that shows a title, summary and value from the setting-spinner layout and passes
 * a tap on the row to the OnKViewClickListener as a click on the item; it reports no checked
 * changes.
 */
package com.elrinex.ambrowser.home.setting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galdanix.browser.R;

public class KActivitySpinner extends KView implements View.OnClickListener {
    private Context context;

    public KActivitySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void resolveLayout() {
        this.layoutRes = R.layout.widget_setting_spinner;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(this);
    }

    /**
     * color is a color resource id, not a color value, and is resolved through the resources
     * before use.
     */
    public void setTitleColor(int color) {
        this.nameView.setTextColor(getResources().getColor(color));
    }

    public void setSummary(String summary) {
        this.summaryView.setText(summary);
    }

    public void setContent(String content, boolean checked) {
        setValue(content);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        // Only taps on the row itself are forwarded; with no click listener registered, a tap does
        // nothing.
        if (v == this && this.clickListener != null) {
            this.clickListener.onKViewClicked(this);
        }
    }
}
