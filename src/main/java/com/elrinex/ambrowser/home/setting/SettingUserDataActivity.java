/*
 * Shows the personal-data settings screen: four checkbox rows mirror stored preferences, and a
 * button opens a dialog that wipes chosen kinds of browsing data. onCreate injects preferences,
 * inflates the layout, wires every row to this activity as listener through initViews, and only
 * then copies stored values into the rows with loadSwitchStates. Each row change is written
 * straight back to AppPreferences in onKViewChanged, and a click on the clear button builds a new
 * ClearUserDataDialog. The dialog remembers its checkbox choices in static fields, so they carry
 * over between dialogs for as long as the process lives.
 */
package com.elrinex.ambrowser.home.setting;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.core.base.BaseActivity;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.home.setting.ui.KButtonItem;
import com.elrinex.ambrowser.home.setting.ui.KCheckBox;
import com.elrinex.ambrowser.home.setting.ui.KView;
import com.elrinex.ambrowser.utils.UrlUtils;
import com.galdanix.browser.R;

import javax.inject.Inject;

public class SettingUserDataActivity extends BaseActivity implements View.OnClickListener, KView.OnKViewChangeListener, KView.OnKViewClickListener
{
    @Inject AppPreferences preferences;
    protected KCheckBox cookieSwitch;
    protected KCheckBox rememberPasswordSwitch;
    protected KCheckBox clearHistorySwitch;
    protected KCheckBox historySwitch;
    protected KButtonItem clearUserDataButton;
    private ScrollView rootScrollView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Records the onCreate time for this activity name with the Firebase app-start trace
        // before the superclass runs; onStart and onResume do the same for their phases.
        AppStartTrace.setLauncherActivityOnCreateTime("com.elrinex.ambrowser.home.setting.SettingUserDataActivity");
        super.onCreate(savedInstanceState);
        // Injection has to happen before loadSwitchStates, because that method reads preferences.
        // Without it the first read throws a NullPointerException.
        BrowserApp.getAppComponent().inject(this);
        super.setContentView(R.layout.setting_personal_activity);
        showTitle("Personal data");

        initViews();
        // Runs after initViews because it sets the state of the rows that initViews looks up.
        loadSwitchStates();
    }

    private void loadSwitchStates()
    {
        cookieSwitch.setChecked(preferences.getCookies());
        rememberPasswordSwitch.setChecked(preferences.getPasswords());
        // The history row shows the inverse of the clear-web-storage-on-exit setting: a stored
        // true leaves the row unchecked, and a stored false checks it.
        historySwitch.setChecked(!preferences.getClearWebStorageExit());
        clearHistorySwitch.setChecked(preferences.getClearHistoryExit());
    }

    @Override
    public void onClick(View view)
    {

    }

    private void initViews()
    {
        rootScrollView = (ScrollView) findViewById(R.id.rootViewScv);
        titleView = (TextView) findViewById(R.id.titleData);

        cookieSwitch = (KCheckBox) findViewById(R.id.cookie_switch);
        cookieSwitch.setOnKViewChangeListener(this);

        rememberPasswordSwitch = (KCheckBox) findViewById(R.id.remember_password);
        rememberPasswordSwitch.setOnKViewChangeListener(this);

        historySwitch = (KCheckBox) findViewById(R.id.history_switch);
        historySwitch.setOnKViewChangeListener(this);

        clearHistorySwitch = (KCheckBox) findViewById(R.id.clear_history_switch);
        clearHistorySwitch.setOnKViewChangeListener(this);

        clearUserDataButton = (KButtonItem) findViewById(R.id.clear_user_data);
        clearUserDataButton.setOnKViewClickListener(this);

        // Called last so every view it recolors has already been looked up.
        applyTheme();
    }

    private void applyTheme()
    {
        // Only night mode changes anything; in day mode the colors and backgrounds from the layout
        // stay as they are.
        if (Events.currentTheme.isNightMode()) {
            rootScrollView.setBackgroundColor(BrowserUtils.getColor(context, R.color.black));
            titleView.setTextColor(Color.LTGRAY);

            cookieSwitch.setBackgroundResource(R.drawable.setting_item_top_light_selector);
            rememberPasswordSwitch.setBackgroundResource(R.drawable.setting_item_top_light_selector);
            historySwitch.setBackgroundResource(R.drawable.setting_item_top_light_selector);
            clearHistorySwitch.setBackgroundResource(R.drawable.setting_item_top_light_selector);
            clearUserDataButton.setBackgroundResource(R.drawable.setting_item_top_light_selector);
        }
    }

    /**
     * Dispatches on the view id. Ids not listed below are ignored, and extra is not read.
     */
    @Override
    public void onKViewChanged(KView view, Boolean isChecked, boolean[] extra)
    {
        if (view.getId() == R.id.cookie_switch) {
            preferences.setCookies(isChecked);
        } else if (view.getId() == R.id.remember_password) {
            preferences.setPasswords(isChecked);
        } else if (view.getId() == R.id.history_switch) {
            // Inverted to match loadSwitchStates: turning the history row on stores false for
            // clearing web storage on exit, and turning it off stores true.
            preferences.setClearWebStorageExit(!isChecked);
        } else if (view.getId() == R.id.clear_history_switch) {
            preferences.setClearHistoryExit(isChecked);
        }
    }

    @Override
    public void onKViewClicked(KView view)
    {
        if (view.getId() == R.id.clear_user_data) {
            // A fresh dialog is built on every click; its checkbox defaults come from the static
            // fields, not from this activity.
            new ClearUserDataDialog(this).show();
        }
    }


    /**
     * Holds the context used to build the dialog and to run the clearing calls, plus the five
     * checkboxes found in the dialog's custom view.
     */
    static class ClearUserDataDialog {
        Context context;
        MaterialDialog dialog;

        /**
         * The last chosen selection, shared by all instances and kept in memory only. It starts
         * with just history selected and goes back to these defaults whenever the process
         * restarts.
         */
        static boolean clearHistory = true;
        static boolean clearCachedPages = false;
        static boolean clearLocationInfo = false;
        static boolean clearPasswords = false;
        static boolean clearCookies = false;

        /**
         * Set in show and read in clearSelectedData, so clearSelectedData must not run before show
         * has found them.
         */
        CheckBox historyCheck;
        CheckBox cachedPagesCheck;
        CheckBox locationInfoCheck;
        CheckBox passwordsCheck;
        CheckBox cookiesCheck;

        public ClearUserDataDialog(Context context)
        {
            this.context = context;
        }

        public void show()
        {
            // Night mode picks a grey dialog background, otherwise white.
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(context).backgroundColorRes(Events.currentTheme.isNightMode() ? R.color.material_grey_600 : R.color.white)
                    .title("Clear user data")
                    .positiveText("Clear")
                    .negativeText("Cancel")
                    .customView(R.layout.setting_clear_user_data_dialog, true)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction action)
                        {
                            clearSelectedData();
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction action)
                        {
                        }
                    });
            // The dialog is built but not yet shown, so its custom view exists and the checkboxes
            // can be looked up and preset before it appears.
            dialog = builder.build();
            View v = dialog.getCustomView();
            historyCheck = (CheckBox) v.findViewById(R.id.checkHistory);
            cachedPagesCheck = (CheckBox) v.findViewById(R.id.checkCachedPages);
            locationInfoCheck = (CheckBox) v.findViewById(R.id.checkLocationInfo);
            passwordsCheck = (CheckBox) v.findViewById(R.id.checkPasswords);
            cookiesCheck = (CheckBox) v.findViewById(R.id.checkCookies);

            // Restores the previous selection; the first time, for example, history is checked and
            // the rest are unchecked.
            historyCheck.setChecked(clearHistory);
            cachedPagesCheck.setChecked(clearCachedPages);
            locationInfoCheck.setChecked(clearLocationInfo);
            passwordsCheck.setChecked(clearPasswords);
            cookiesCheck.setChecked(clearCookies);

            dialog.show();
        }

        private void clearSelectedData()
        {
            // The selection is saved only here, on the Clear button. Cancel leaves the static
            // fields untouched, so the next dialog shows the choice from the last time Clear was
            // pressed.
            clearHistory = historyCheck.isChecked();
            clearCachedPages = cachedPagesCheck.isChecked();
            clearLocationInfo = locationInfoCheck.isChecked();
            clearPasswords = passwordsCheck.isChecked();
            clearCookies = cookiesCheck.isChecked();

            // Each category is checked on its own, in a fixed order: history, cached pages,
            // location info, cookies, then passwords. If none is selected, nothing is cleared.
            if (clearHistory) {
                UrlUtils.clearHistory(context);
            }
            if (clearCachedPages) {
                BrowserUtils.clearCache(context);
            }
            if (clearLocationInfo) {
                // Drops the geolocation permissions that WebView has stored for all origins.
                GeolocationPermissions.getInstance().clearAll();
            }
            if (clearCookies) {
                UrlUtils.clearCookies(context);
            }
            if (clearPasswords) {
                UrlUtils.clearPasswords();
            }
        }
    }

    @Override
    protected void onResume()
    {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elrinex.ambrowser.home.setting.SettingUserDataActivity");
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        AppStartTrace.setLauncherActivityOnStartTime("com.elrinex.ambrowser.home.setting.SettingUserDataActivity");
        super.onStart();
    }
}
