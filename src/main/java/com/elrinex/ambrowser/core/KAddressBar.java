/*
 * Builds the browser's address strip: a tappable URL text plus refresh/stop, ad-block, reader-mode
 * and QR buttons, each sending its click to an optional AddressBarListener. An integer reader mode
 * chooses which action buttons are shown. A loading flag decides whether the refresh button
 * reports stop or refresh. The incognito flag stored by applyTheme picks dark or light colours.
 * setPreferenceManager has to be called before setLoadingButtonVisible(true), because that call
 * reads the ad-block preference; during construction bindViews calls it only with false, which
 * does not touch the preferences.
 */
package com.elrinex.ambrowser.core;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.core.base.KLinearLayout;
import com.elrinex.ambrowser.utils.Logger;
import com.galdanix.browser.R;

public class KAddressBar extends KLinearLayout implements View.OnClickListener {

    protected TextView searchBar;
    private ImageView refreshButton, adblockButton, readModeButton, qrButton;
    private LinearLayout backgroundLayout;
    private View divider;
    /**
     * The flag that setIncognitoMode actually tests to choose colours; it is written only by
     * applyTheme.
     */
    boolean incognito;

    private AppPreferences preferenceManager;
    private boolean incognitoEnabled = false;
    boolean loading = false;

    /**
     * Handled values are -1, 0, 1, 2 and 3 (see setReaderMode). Any other value is stored but
     * changes no views.
     */
    private int readerMode = 0;

    public KAddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setPreferenceManager(AppPreferences preferenceManager) {
        this.preferenceManager = preferenceManager;
    }

    public interface AddressBarListener {
        void onSearchBarClicked();

        void onReaderModeToggled(boolean enabled);

        void onRefreshClicked();

        void onStopClicked();

        void onAdblockClicked();

        void onQrClicked();
    }

    @Override
    public void applyTheme(boolean incognito) {
        try {
            this.incognito = incognito;
            setIncognitoMode(incognitoEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    AddressBarListener listener;

    public void setOnAddressBarListener(AddressBarListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        bindViews(inflate(context, R.layout.widget_address_bar, this));
    }

    private void bindViews(View rootView) {
        try {
            searchBar = (TextView) rootView.findViewById(R.id.searchBar);
            refreshButton = (ImageView) rootView.findViewById(R.id.buttonRefresh);
            adblockButton = (ImageView) rootView.findViewById(R.id.buttonAdblock);
            readModeButton = (ImageView) rootView.findViewById(R.id.buttonReadMode);
            qrButton = (ImageView) rootView.findViewById(R.id.buttonQrRead);
            backgroundLayout = (LinearLayout) rootView.findViewById(R.id.layoutBackground);
            divider = rootView.findViewById(R.id.divider);
            searchBar.setOnClickListener(this);
            refreshButton.setOnClickListener(this);
            adblockButton.setOnClickListener(this);
            readModeButton.setOnClickListener(this);
            qrButton.setOnClickListener(this);
            setLoadingButtonVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIncognitoMode(boolean enabled) {
        try {
            // The choice comes from the incognito field, not from the enabled argument, so
            // setIncognitoMode(false) still paints dark colours after applyTheme(true).
            if (incognito) {
                setBackgroundColor(getContext().getResources().getColor(R.color.search_bar_bg_dark));
                searchBar.setHintTextColor(getContext().getResources().getColor(R.color.grey_200));
                searchBar.setTextColor(Color.WHITE);
                backgroundLayout.setBackgroundResource(R.drawable.shape_search_bar_night);
                refreshButton.setColorFilter(Color.WHITE);
            } else {
                setBackgroundColor(getContext().getResources().getColor(R.color.search_bar_bg_light));
                refreshButton.setColorFilter(null);
                searchBar.setHintTextColor(getContext().getResources().getColor(R.color.gray_dark));
                searchBar.setTextColor(Color.BLACK);
                backgroundLayout.setBackgroundResource(R.drawable.shape_search_bar_day);
            }
        } catch (Exception e) {

        }

    }

    public void setText(String url) {
        if (readerMode != 2 && !TextUtils.isEmpty(url)) {
            if (!url.contains("file:"))
                searchBar.setText(url);
        }
    }

    /**
     * Mode 0 shows only ad-block, 1 a grey reader button, 2 a red reader button with the label, 3
     * hides all three with the label, and -1 shows only QR with empty text.
     */
    public void setReaderMode(int mode) {
        // Only the change from 1 to 0 is refused. After setReaderMode(1), a later setReaderMode(0)
        // keeps the reader button, while from 2 or 3 a change to 0 goes through. Setting the same
        // mode again reapplies its views.
        if (!(readerMode == 1 && mode == 0)) {
            readerMode = mode;
            if (readerMode == 0) {
                adblockButton.setVisibility(VISIBLE);
                qrButton.setVisibility(GONE);
                readModeButton.setVisibility(GONE);
            } else if (readerMode == 1) {
                adblockButton.setVisibility(GONE);
                qrButton.setVisibility(GONE);
                readModeButton.setVisibility(VISIBLE);
                readModeButton.setColorFilter(getContext().getResources().getColor(R.color.gray_light));
            } else if (readerMode == 2) {
                adblockButton.setVisibility(GONE);
                qrButton.setVisibility(GONE);
                readModeButton.setVisibility(VISIBLE);
                readModeButton.setColorFilter(getContext().getResources().getColor(android.R.color.holo_red_dark));
                searchBar.setText("Reader Mode");
                setLoadingButtonVisible(false);
            } else if (readerMode == 3) {
                adblockButton.setVisibility(GONE);
                qrButton.setVisibility(GONE);
                readModeButton.setVisibility(GONE);
                searchBar.setText("Reader Mode");
                setLoadingButtonVisible(false);
            } else if (readerMode == -1) {
                adblockButton.setVisibility(GONE);
                qrButton.setVisibility(VISIBLE);
                readModeButton.setVisibility(GONE);
                searchBar.setText("");
                setLoadingButtonVisible(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.searchBar) {
            if (listener != null) {
                listener.onSearchBarClicked();
            }
        } else if (v.getId() == R.id.buttonRefresh) {
            if (listener != null) {
                // loading is kept by setLoading, so the same button reports stop while a page
                // loads and refresh otherwise.
                if (loading) {
                    listener.onStopClicked();
                } else
                    listener.onRefreshClicked();
            }
        } else if (v.getId() == R.id.buttonAdblock) {
            if (listener != null) {
                listener.onAdblockClicked();
            }
        } else if (v.getId() == R.id.buttonQrRead) {
            if (listener != null) {
                listener.onQrClicked();
            }
        } else if (v.getId() == R.id.buttonReadMode) {
            if (listener != null) {
                // The view toggles between modes 1 and 2 before the listener is told. Because this
                // sits inside the listener check, nothing toggles when no listener is set, and
                // taps in any other mode do nothing.
                if (readerMode == 1) {
                    setReaderMode(2);
                    listener.onReaderModeToggled(true);
                } else if (readerMode == 2) {
                    setReaderMode(1);
                    listener.onReaderModeToggled(false);
                }
            }
        }
    }

    /**
     * Swaps the icon and records the flag that onClick uses to choose between stop and refresh.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            refreshButton.setImageResource(R.drawable.kui_address_bar_stop_btn);
        } else {
            refreshButton.setImageResource(R.drawable.address_bar_refresh_btn);
        }
        this.loading = isLoading;
    }

    /**
     * The refresh button and divider are shown or hidden together. Only when showing does the
     * ad-block icon get refreshed from the preference, which needs preferenceManager to be set.
     */
    public void setLoadingButtonVisible(boolean visible) {
        Logger.info(">>", "showLoadingButton: visible " + visible);
        refreshButton.setVisibility(visible ? VISIBLE : GONE);
        divider.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            if (!preferenceManager.getAdBlock()) {
                adblockButton.setImageResource(R.drawable.ic_ad_block_gray);
            } else {
                adblockButton.setImageResource(R.drawable.ic_ad_block);
            }
        }
    }

    /**
     * Sets only the icon and leaves the stored ad-block preference untouched.
     */
    public void setEnabledAdblock(boolean enabled){
        if (!enabled) {
            adblockButton.setImageResource(R.drawable.ic_ad_block_gray);
        } else {
            adblockButton.setImageResource(R.drawable.ic_ad_block);
        }
    }

    /**
     * Returns the stored mode, including values that setReaderMode handles with no view changes.
     */
    public int getReadMode() {
        return readerMode;
    }
}
