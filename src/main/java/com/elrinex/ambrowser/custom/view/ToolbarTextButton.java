/*
 * Toolbar control built from three stacked children: a ToolbarButton filling the layout, a small
 * centered text label that starts at "1", and a full-size private icon that starts hidden. Clicks
 * on the inner button are forwarded to the listener given to setOnClickListener, with this layout
 * as the clicked view. Enabled state and incognito tint are passed down to the inner button.
 */
package com.elrinex.ambrowser.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrinex.ambrowser.files.BrowserUtils;
import com.galdanix.browser.R;

public class ToolbarTextButton extends RelativeLayout {

    private ToolbarButton toolbarButton;
    private TextView textView;
    private ImageView privateIcon;
    private boolean incognito;

    Handler handler = new Handler();
    public ToolbarTextButton(Context context) {
        super(context);
        initViews();
    }
    View.OnClickListener clickListener;

    public ToolbarTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();

    }

    /**
     * Stores the listener instead of registering it on the layout itself, so taps reach it only
     * through the inner button's click handler.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener=l;
    }

    private void initViews(){

        toolbarButton = new ToolbarButton(getContext());
        textView = new TextView(getContext());
        privateIcon = new ImageView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The order of addView sets the drawing order: the label is drawn over the button, and the
        // private icon over both.
        addView(toolbarButton,layoutParams);
        addView(textView,params);
        addView(privateIcon,layoutParams);
        toolbarButton.setImageResource(R.drawable.kui_toolbar_multiwindow);
        toolbarButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Fully transparent background, so only the image and its tint show.
        toolbarButton.setBackgroundColor(Color.parseColor("#00000000"));
        toolbarButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(clickListener!=null)
                    clickListener.onClick(ToolbarTextButton.this);
            }
        });
        // Gives the label 4 dp of top and right padding. setTextSize with a bare number uses
        // scaled pixels, so the text is 10 sp.
        textView.setPadding(0, BrowserUtils.dpToPx(4.0F),BrowserUtils.dpToPx(4.0F),0);
        textView.setTextSize(10);

        setText("1");
        privateIcon.setVisibility(View.GONE);
        privateIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        privateIcon.setImageResource(R.drawable.kui_toolbar_multiwindow_private);
    }

    public void setText(String text){
        textView.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        toolbarButton.setEnabled(enabled);

        super.setEnabled(enabled);
    }

    /**
     * Switches both the inner button's tint and the label color (white in incognito, black
     * otherwise). It leaves privateIcon alone; only setIncognito shows or hides that.
     */
    public void setIncognitoMode(boolean incog){
        this.incognito=incog;
        toolbarButton.setIncognitoMode(incog);
        if(incog){
            textView.setTextColor(getContext().getResources().getColor(R.color.white));
        }else {
            textView.setTextColor(getContext().getResources().getColor(R.color.black));
        }
    }

    public void setIncognito(boolean incognito) {
        if(incognito)
            privateIcon.setVisibility(View.VISIBLE);
        else
            privateIcon.setVisibility(View.GONE);
    }
}
