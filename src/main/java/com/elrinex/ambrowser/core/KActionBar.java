/*
 * Builds a header bar with a back icon, title text and divider by inflating a layout into this
 * view when it is constructed. The constructor binds the child views, colours them once for night
 * or day from the current theme, and sends taps on the title area to an optional listener.
 */
package com.elrinex.ambrowser.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.core.base.KLinearLayout;
import com.elrinex.ambrowser.core.event.Events;
import com.galdanix.browser.R;

public class KActionBar extends KLinearLayout implements View.OnClickListener {

    /**
     * Callback for taps on the title area. It is installed through setOnActionBarListener and may
     * be left unset.
     */
    public interface OnActionBarListener {
        void onTitleClicked();
    }

    private Context context;
    protected TextView titleView;
    private ImageView backButton;
    private View divider;
    protected LinearLayout rootLayout, titleLayout;
    OnActionBarListener listener;

    public void setOnActionBarListener(OnActionBarListener listener) {
        this.listener = listener;
    }

    public KActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    private void initView(Context context) {
        this.context = context;
        // With this view as the root, inflate attaches the layout and returns the bar itself, so
        // bindViews looks up children inside it.
        bindViews(inflate(context, R.layout.widget_action_bar, this));
    }

    private void bindViews(View view) {
        try {
            backButton = (ImageView) view.findViewById(R.id.imgBack);
            divider = view.findViewById(R.id.viewAppbar);
            titleView = (TextView) view.findViewById(R.id.textTitle);
            titleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);
            rootLayout = (LinearLayout) view.findViewById(R.id.rootAppbar);
            titleLayout.setOnClickListener(this);
            // The theme is read only once, here. Light mode only swaps the back icon and keeps the
            // colours from the layout.
            if (Events.currentTheme.isNightMode()) {
                rootLayout.setBackgroundColor(BrowserUtils.getColor(context, R.color.search_bar_bg_dark));
                titleView.setTextColor(BrowserUtils.getColor(context, R.color.white));
                backButton.setImageResource(R.drawable.back_night);
                divider.setBackgroundColor(BrowserUtils.getColor(context, R.color.black));
            } else {
                backButton.setImageResource(R.drawable.back);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titleLayout) {
            // Without a listener, taps on the title are ignored.
            if (listener != null)
                listener.onTitleClicked();
        }
    }
}
