/*
 * Base for the settings rows. The constructor reads title, summary, value, icon, text sizes and
 * the starting checked state from the SettingItem styled attributes, asks the subclass for its
 * layout through resolveLayout, and inflates that layout as its own children. onFinishInflate then
 * finds the icon, name, value, arrow, summary and switch views by id; findViewById gives null for
 * ids the layout lacks, which is why those views are checked for null. It fills the views that
 * have data, makes the row one focusable, clickable unit and applies night-mode colors. Subclasses
 * use the protected fields and report through the two listener interfaces.
 */
package com.elrinex.ambrowser.home.setting.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdanix.browser.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.elrinex.ambrowser.AppResources;
import com.elrinex.ambrowser.core.event.Events;

public class KView extends LinearLayout {
    protected boolean checked;
    protected OnKViewChangeListener changeListener = null;
    protected OnKViewClickListener clickListener = null;
    private Context context;
    protected String tagText;
    protected String title = null;
    protected String summary = null;
    protected String value = null;
    protected int iconRes;
    protected int layoutRes;
    private int nameTextSize;
    private int valueTextSize;
    private int summaryTextSize;
    protected boolean enabled = true;
    protected int maxValue;
    protected int extraStyle = 0;
    protected ImageView icon;
    protected TextView nameView;
    protected TextView summaryView;
    protected TextView valueView;
    protected ImageView arrowView;
    protected SwitchButton switchButton;

    public KView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by position in the SettingItem array, so each index must match that
        // attribute's place in the array. Defaults are 0 for the icon and text sizes, false for
        // checked and 50 for maxValue.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.SettingItem);
        this.iconRes = a.getResourceId(0, 0);
        this.title = a.getString(1);
        this.nameTextSize = a.getInt(2, 0);
        this.summary = a.getString(4);
        this.summaryTextSize = a.getInt(5, 0);
        this.value = a.getString(6);
        this.valueTextSize = a.getInt(7, 0);
        this.checked = a.getBoolean(8, false);
        this.extraStyle = a.getInt(10, 0);
        this.tagText = a.getString(9);
        this.maxValue = a.getInt(11, 50);
        this.context = context;
        a.recycle();
        // resolveLayout runs inside this constructor, before any subclass constructor body. An
        // override may only set layoutRes and must not rely on fields the subclass assigns itself.
        resolveLayout();
        inflate(getContext(), this.layoutRes, this);
    }

    public void setOnKViewChangeListener(OnKViewChangeListener listener) {
        this.changeListener = listener;
    }

    public void setOnKViewClickListener(OnKViewClickListener listener) {
        this.clickListener = listener;
    }

    // Subclasses set layoutRes here before the layout is inflated.
    protected void resolveLayout() {
    }

    @Override
    protected void onFinishInflate() {
        this.icon = (ImageView) findViewById(R.id.icon);
        // The icon is shown only when the layout has an icon view and the XML gave an icon
        // resource; otherwise the layout's visibility stays.
        if (!(this.icon == null || this.iconRes == 0)) {
            this.icon.setVisibility(View.VISIBLE);
            this.icon.setImageResource(this.iconRes);
            this.icon.setScaleType(ImageView.ScaleType.CENTER);
        }
        this.nameView = (TextView) findViewById(com.galdanix.browser.R.id.name);
        if (!(this.nameView == null || TextUtils.isEmpty(this.title))) {
            this.nameView.setText(this.title);
            // 0 means the attribute was absent, so the layout's own text size is kept.
            if (this.nameTextSize != 0) {
                // XML sizes are taken as sp.
                this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.nameTextSize);
            }
        }
        this.valueView = (TextView) findViewById(com.galdanix.browser.R.id.value);
        // The value and summary views are made visible only when there is text for them; with
        // none, they keep the visibility the layout gives them.
        if (!(this.valueView == null || TextUtils.isEmpty(this.value))) {
            this.valueView.setVisibility(View.VISIBLE);
            this.valueView.setText(this.value);
            if (this.valueTextSize != 0) {
                this.valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.valueTextSize);
            }
        }
        this.arrowView = (ImageView) findViewById(com.galdanix.browser.R.id.arrow);
        this.summaryView = (TextView) findViewById(com.galdanix.browser.R.id.summary);
        if (!(this.summaryView == null || TextUtils.isEmpty(this.summary))) {
            this.summaryView.setVisibility(View.VISIBLE);
            this.summaryView.setText(this.summary);
            if (this.summaryTextSize != 0) {
                this.summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.summaryTextSize);
            }
        }
        // null when the layout has no switch_btn view.
        this.switchButton = (SwitchButton) findViewById(com.galdanix.browser.R.id.switch_btn);
        setGravity(Gravity.CENTER_VERTICAL);
        setFocusable(true);
        setClickable(true);
        // Block focus of child views so the whole item handles it.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        applyTheme();
    }

    private void applyTheme() {
        // Colors change only in night mode; in day mode the layout's colors stay. The theme is
        // read once here, so a later theme change does not recolor a row that is already inflated.
        if (Events.currentTheme.isNightMode()) {
            if (this.nameView != null) {
                this.nameView.setTextColor(Color.LTGRAY);
            }
            if (this.valueView != null) {
                this.valueView.setTextColor(Color.LTGRAY);
            }
            if (this.summaryView != null) {
                this.summaryView.setTextColor(Color.LTGRAY);
            }
            if (this.arrowView != null) {
                this.arrowView.setImageResource(com.galdanix.browser.R.drawable.ic_setting_arrow_light);
            }
        }
    }

    public void setValue(int res) {
        setValue(getContext().getString(res));
    }

    /**
     * valueView must exist. Only onFinishInflate makes the value view visible, and only when XML
     * gave a value; this method does not touch visibility.
     */
    public void setValue(String res) {
        this.value = res;
        this.valueView.setText(res);
    }

    /**
     * The base version only stores the flag; KCheckBox overrides it to move the switch as well.
     */
    protected void setCheck(boolean isOn) {
        this.checked = isOn;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            // White replaces the night-mode gray and any color set earlier. All three text views
            // must be non-null.
            this.nameView.setTextColor(Color.WHITE);
            this.summaryView.setTextColor(Color.WHITE);
            this.valueView.setTextColor(Color.WHITE);
        } else {
            // Disabled text uses a fixed gray; the flag is also passed to each text view and to
            // the row itself.
            this.nameView.setTextColor(Color.parseColor("#888888"));
            this.summaryView.setTextColor(Color.parseColor("#888888"));
            this.valueView.setTextColor(Color.parseColor("#888888"));
        }
        this.nameView.setEnabled(enabled);
        this.summaryView.setEnabled(enabled);
        this.valueView.setEnabled(enabled);
        this.enabled = enabled;
        super.setEnabled(enabled);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    public interface OnKViewChangeListener {
        /**
         * checked is the new state; extra may be null, as KCheckBox passes it.
         */
        void onKViewChanged(KView view, Boolean checked, boolean[] extra);
    }

    public interface OnKViewClickListener {
        void onKViewClicked(KView view);
    }
}
