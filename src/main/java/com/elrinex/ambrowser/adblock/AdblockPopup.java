/*
 * Drives an adblock panel that is part of the host BrowserActivity's layout, not a separate
 * window. setup stores the settings, the address bar and the two counts. show must follow setup,
 * because its listeners use those fields. show finds the panel's views in the host, animates the
 * panel in, fills in the counts and wires the switch, the more and clean buttons, and a tap on the
 * panel that closes it. hide and dismiss animate the panel out only when it is visible, and
 * isShowing reports that same visibility.
 */
package com.elrinex.ambrowser.adblock;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.core.KAddressBar;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.sugar_model.BlockedAd;
import com.elrinex.ambrowser.utils.ViewAnimUtil;
import com.galdanix.browser.R;

/**
 * Represents Adblock popup with blocking stats and an adblock switch
 */
public class AdblockPopup {

    KAddressBar addressBar;
    Handler handler = new Handler();

    AppPreferences settings;
    /**
     * These are the values show displays; setup replaces the defaults.
     */
    boolean adblockEnabled = true;
    int blockedTotal = 0;
    int blockedPageCount = 0;

    /**
     * Views are looked up through this activity, so its content must include the panel layout.
     */
    BrowserActivity host;
    View popupView;

    public AdblockPopup(BrowserActivity host){
        this.host = host;
    }

    public void setup(AppPreferences settings,final KAddressBar addressBar, boolean adblockEnabled, int blockedTotal, int blockedPageCount){
        this.adblockEnabled = adblockEnabled;
        this.blockedTotal = blockedTotal;
        this.blockedPageCount = blockedPageCount;
        this.addressBar = addressBar;
        this.settings = settings;
    }

    public void show(){
        popupView = host.findViewById(R.id.layoutAdblockPopup);
        ViewAnimUtil.animateIn(host,popupView, ViewAnimUtil.Direction.BOTTOM);

        TextView textBlockedPage = (TextView) host.findViewById(R.id.textBlockedPage);
        TextView textBlockedTotal = (TextView) host.findViewById(R.id.textBlockedTotal);
        TextView btnMore = (TextView) host.findViewById(R.id.buttonMore);
        TextView btnClean = (TextView) host.findViewById(R.id.buttonClean);
        SwitchButton switchAdblock = (SwitchButton) host.findViewById(R.id.switchAdblock);

        // A new listener is registered on every show and replaces the previous one. Switching off
        // also clears the power (advanced) setting; switching on leaves that setting as it is.
        switchAdblock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyAdblockToggle(isChecked);
                // The address bar is updated even when applyAdblockToggle stores nothing.
                addressBar.setEnabledAdblock(isChecked);
                if(!isChecked) {
                    settings.setPowerAdBlock(isChecked);
                }
            }
        });

        switchAdblock.setChecked(adblockEnabled);
        textBlockedPage.setText(String.valueOf(blockedPageCount));
        textBlockedTotal.setText(String.valueOf(blockedTotal));
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel is hidden first, so it is not left open behind the stats screen.
                hide();
                // Launch adblock stats screen
                Intent intent = new Intent(host, AdblockActivity.class);
                // resolveActivity guards startActivity, which would throw
                // ActivityNotFoundException if no activity matched the intent.
                if (intent.resolveActivity(host.getPackageManager()) != null) {
                    host.startActivity(intent);
                }
            }
        });

        btnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                new MaterialDialog.Builder(host)
                        .title("Clean Ads")
                        .content("Would you like to remove all history of Ads?")
                        .negativeText("No")
                        .positiveText("Yes")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override public void onClick(MaterialDialog dialog, DialogAction which) {
                                BlockedAd.deleteAll(BlockedAd.class);
                                host.showToast("Removed all ads...");
                            }
                        })
                        .show();
            }
        });

        // A tap on the panel that no child view handles closes it.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

    }

    public void hide(){
        // popupView is null until show runs, and a panel that is already hidden is not animated
        // out again.
        if(popupView!=null && popupView.getVisibility()== View.VISIBLE) {
            ViewAnimUtil.animateOut(host,popupView, ViewAnimUtil.Direction.TOP);
        }
    }

    /**
     * Does the same as hide.
     */
    public void dismiss(){
        hide();
    }

    public boolean isShowing(){
        return popupView!=null && popupView.getVisibility()==View.VISIBLE;
    }

    private void applyAdblockToggle(boolean active){
        // Nothing is stored unless AdblockManager already holds a button; when it does, the
        // setting and the button state change together.
        if(AdblockManager.getInstance().getAdblockButton()!=null) {
            settings.setAdBlock(active);
            AdblockManager.getInstance().getAdblockButton().setEnabled(active);
        }
    }

}
