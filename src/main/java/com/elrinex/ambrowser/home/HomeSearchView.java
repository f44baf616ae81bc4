/*
 * Home-page search bar that inflates its layout and routes every child's clicks through this
 * view's own onClick to one OnSearchViewListener. The logo and arrow both lead to onLogoClick, the
 * search button and the input field both lead to onSearchClick, and the voice button leads to
 * onVoiceClick. The voice button is hidden when VoiceSearchHelper reports voice input as
 * unavailable.
 */
package com.elrinex.ambrowser.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.core.base.KRelateLayout;
import com.elrinex.ambrowser.custom.view.ToolbarButton;
import com.elrinex.ambrowser.home.util.VoiceSearchHelper;
import com.elrinex.ambrowser.view.ColorImageView;
import com.galdanix.browser.R;

public class HomeSearchView extends KRelateLayout implements View.OnClickListener {

    protected ImageButton searchButton;
    protected TextView searchInput;
    protected ColorImageView logoView;
    private ToolbarButton arrowButton;
    private OnSearchViewListener listener;
    protected ImageView voiceButton;

    public void setOnSearchViewListener(OnSearchViewListener listener){
        this.listener = listener;
    }

    public HomeSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeSearchView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        final View initView = inflate(context, R.layout.widget_home_search_view, this);
        bindViews(initView);
    }

    private void bindViews(View view) {
        // A failure while binding is printed and swallowed. Any children after the failing lookup
        // or cast then stay unbound and get no click handler.
        try {
            logoView = (ColorImageView) view.findViewById(R.id.homeSearchLogo);
            arrowButton = (ToolbarButton) view.findViewById(R.id.homeSearchArrow);
            logoView.setOnClickListener(this);
            arrowButton.setOnClickListener(this);

            searchButton = (ImageButton) view.findViewById(R.id.homeSearchButton);
            searchButton.setOnClickListener(this);

            searchInput = (TextView) view.findViewById(R.id.homeSearchInput);
            searchInput.setOnClickListener(this);

            voiceButton = (ImageButton) view.findViewById(R.id.buttonVoice);
            voiceButton.setOnClickListener(this);
            // Uses GONE rather than INVISIBLE, so the hidden voice button takes no space in the
            // bar.
            if (VoiceSearchHelper.isVoiceAvailable(getContext()))
                voiceButton.setVisibility(VISIBLE);
            else
                voiceButton.setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateEngineLogo() {
        // getEngine comes from the base class. The current engine's logo is loaded into logoView
        // by the app's image loader, so call this after the engine changes.
        BrowserApp.getImageLoader().loadImage(logoView, getEngine().getLogo());
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped until a listener is set.
        if(listener != null) {
            if (view.getId() == R.id.homeSearchLogo || view.getId() == R.id.homeSearchArrow) {
                listener.onLogoClick();
            } else if (view.getId() == R.id.homeSearchButton) {
                listener.onSearchClick();
            } else if (view.getId() == R.id.homeSearchInput) {
                listener.onSearchClick();
            } else if (view.getId() == R.id.buttonVoice) {
                listener.onVoiceClick();
            }
        }
    }

    public interface OnSearchViewListener {

        public void onSearchClick();

        public void onLogoClick();

        public void onVoiceClick();

    }
}
