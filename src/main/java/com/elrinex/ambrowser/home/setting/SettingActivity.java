/*
 * Builds the settings screen. It inflates the layout, binds each row to a field, tints the screen
 * for night or day mode, and routes row clicks through one onClick on the view id. Most rows open
 * another settings activity. The country and language rows open single-choice dialogs that store
 * the pick and then call the user-data check. The feedback, rating and about rows open a dialog or
 * an external app. The default-browser checkbox is refreshed on every resume, and toggling it
 * starts setAsDefaultBrowser.
 */
package com.elrinex.ambrowser.home.setting;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.BuildConfig;
import com.elrinex.ambrowser.adblock.AdblockActivity;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.core.base.BaseChildActivity;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.home.setting.ui.KActivitySpinner;
import com.elrinex.ambrowser.home.setting.ui.KButtonItem;
import com.elrinex.ambrowser.home.setting.ui.KCheckBox;
import com.elrinex.ambrowser.home.setting.ui.KView;
import com.galdanix.browser.FirestoreData;
import com.galdanix.browser.R;

import java.util.List;

import javax.inject.Inject;

public class SettingActivity extends BaseChildActivity implements View.OnClickListener,
        KView.OnKViewChangeListener {
    private TextView titleView, aboutView;
    private ScrollView rootScrollView;
    protected KActivitySpinner personalDataItem, securityItem,
            adBlockItem, sdcardItem, translateItem,countryItem,languageItem,proItem;
    protected KCheckBox defaultBrowserCheckBox;
    protected KButtonItem rateUsItem, feedbackItem;
    protected KActivitySpinner aboutItem;

    /**
     * Filled by the inject call in onCreate, so it is null before that call.
     */
    @Inject
    AppPreferences preferenceStore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle hook records its timestamp for the performance start trace before handing
        // over to the base class.
        AppStartTrace.setLauncherActivityOnCreateTime("com.elrinex.ambrowser.home.setting.SettingActivity");
        super.onCreate(savedInstanceState);
        // Injection runs after the base onCreate and before any view is bound.
        BrowserApp.getAppComponent().inject(this);
        super.setContentView(R.layout.setting_activity);
        showTitle("Settings");
        // bindViews needs the layout set just above, since every lookup reads from it and
        // applyTheme then uses the found views.
        bindViews();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elrinex.ambrowser.home.setting.SettingActivity");
        super.onStart();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elrinex.ambrowser.home.setting.SettingActivity");
        super.onResume();
        // Runs on every resume so the checkbox shows changes made in the system chooser or another
        // screen while this activity was paused.
        updateDefaultBrowserCheck();
    }

    private void updateDefaultBrowserCheck() {
        defaultBrowserCheckBox.setChecked(isDefaultBrowser());
    }

    @Override
    public void onClick(View v) {
        Log.e("viewid=",""+v.getId());
        // All rows share this listener, so the branches are told apart only by the clicked view's
        // id.
        if (v.getId() == R.id.personal_data) {
            startActivity(new Intent(context, SettingUserDataActivity.class));
        } else if (v.getId() == R.id.setting_sdcard_select) {
            startActivity(new Intent(context, SettingStorageActivity.class));
        } else if (v.getId() == R.id.setting_default_translate_language) {
            startActivity(new Intent(context, SettingTranslateActivity.class));
        }
        else if (v.getId() == R.id.select_your_country) {
            showCountryDialog();
        }
        else if (v.getId() == R.id.select_your_lang) {
            showLanguageDialog();
        }  else if (v.getId() == R.id.setting_pro) {
            startActivity(new Intent(context, SettingAdvancedActivity.class));
        } else if (v.getId() == R.id.ad_block) {
            startActivity(new Intent(this, AdblockActivity.class));
        } else if (v.getId() == R.id.setting_rate_us) {
            final String appPackageName = getPackageName();
            // The market URI opens a store app if one is installed. When none can handle it, the
            // same package id is opened as a web page instead.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } else if (v.getId() == R.id.setting_feedback) {
            new MaterialDialog.Builder(this)
                    .title("Feedback")
                    .content("Please write your feedback here")
                    .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                    .input("Feedback content", "", new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                            // Empty input closes the flow without sending anything.
                            if (!TextUtils.isEmpty(input)) {
                                sendFeedback(String.valueOf(input));
                            }
                        }

                        private void sendFeedback(String text) {
                            String[] TO = {BuildConfig.supportEmail};
                            String[] CC = {""};
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            // The mail body starts with "Version: ", the build's version name and
                            // a newline, followed by the user's text.
                            String versionDetail = "Version: ".concat(BuildConfig.versionName + "\n");
                            String feedback = versionDetail + text;
                            // setType after setData clears the data URI, so the intent goes out as
                            // a plain-text send with the recipients carried in extras.
                            emailIntent.setData(Uri.parse("mailto:"));
                            emailIntent.setType("text/plain");
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                            emailIntent.putExtra(Intent.EXTRA_CC, CC);
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on Nimbra");
                            emailIntent.putExtra(Intent.EXTRA_TEXT, feedback);

                            try {
                                // Wrapped in a chooser so the user picks the mail app. If no
                                // activity can take it, the exception is swallowed and nothing is
                                // shown.
                                startActivity(Intent.createChooser(emailIntent, "Choose Email App"));
                            } catch (ActivityNotFoundException ex) {
                            }
                        }
                    }).show();

        } else if (v.getId() == R.id.setting_about) {
            // The dialog background follows the night-mode flag, and the OK callback is empty.
            new MaterialDialog.Builder(context).backgroundColorRes(Events.NightMode.isNightMode() ? R.color.material_grey_600 : R.color.white)
                    .title("Nimbra Browser")
                    .content("Nimbra is the best browser with high speed and beautiful user interface.\n" +
                            "And almost people like this\nPlease enjoy\n")
                    .positiveText("OK")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        }
                    })
                    .show();
        }
    }

    void showCountryDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.setting_default_country));
        // Item 0 (India) is preselected for any stored country other than "englishUs", and item 1
        // (Other) only for exactly that value. Picking Other stores "englishUs".
        builder.setSingleChoiceItems(new String[]{"India", "Other"}, !BrowserApp.getInstance().settings.getCountry().equals("englishUs") ? 0 : 1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    BrowserApp.getInstance().settings.setCountry("india");
                } else {
                    BrowserApp.getInstance().settings.setCountry("englishUs");
                }
                // Runs after the new value is stored, whichever item was picked.
                FirestoreData.UserDataStore.checkUserData();
                Toast.makeText(context, "Country changed successfully", Toast.LENGTH_SHORT).show();
                // Dismissing on the first tap makes the single-choice list act as an immediate
                // pick with no confirm button.
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    void showLanguageDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.setting_default_lang));
        // Index 0 is English and 1 is Hindi, matching AppConfig.isHindi, so a Hindi setting
        // preselects item 1.
        builder.setSingleChoiceItems(new String[]{"English", "Hindi"}, !AppConfig.isHindi() ? 0 : 1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    AppConfig.setHindi(false);
                } else {
                    AppConfig.setHindi(true);
                }
                FirestoreData.UserDataStore.checkUserData();
                Toast.makeText(context, "Laungauge changed successfully", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    private void bindViews() {
        // Each row gets this activity as its click listener, except the default-browser checkbox,
        // which reports through onKViewChanged instead.
        titleView = (TextView) findViewById(R.id.titleSetting);
        aboutView = (TextView) findViewById(R.id.aboutSetting);
        rootScrollView = (ScrollView) findViewById(R.id.rootViewScv);
        personalDataItem = (KActivitySpinner) findViewById(R.id.personal_data);
        personalDataItem.setOnClickListener(this);
        securityItem = (KActivitySpinner) findViewById(R.id.setting_security);
        securityItem.setOnClickListener(this);
        sdcardItem = (KActivitySpinner) findViewById(R.id.setting_sdcard_select);
        sdcardItem.setOnClickListener(this);
        translateItem = (KActivitySpinner) findViewById(R.id.setting_default_translate_language);
        translateItem.setOnClickListener(this);
        countryItem = (KActivitySpinner) findViewById(R.id.select_your_country);
        countryItem.setOnClickListener(this);
        languageItem = (KActivitySpinner) findViewById(R.id.select_your_lang);
        languageItem.setOnClickListener(this);
        proItem = (KActivitySpinner) findViewById(R.id.setting_pro);
        proItem.setOnClickListener(this);
        defaultBrowserCheckBox = (KCheckBox) findViewById(R.id.setting_default_browser);
        defaultBrowserCheckBox.setOnKViewChangeListener(this);
        rateUsItem = (KButtonItem) findViewById(R.id.setting_rate_us);
        rateUsItem.setOnClickListener(this);
        feedbackItem = (KButtonItem) findViewById(R.id.setting_feedback);
        feedbackItem.setOnClickListener(this);
        aboutItem = (KActivitySpinner) findViewById(R.id.setting_about);
        aboutItem.setOnClickListener(this);
        adBlockItem = (KActivitySpinner) findViewById(R.id.ad_block);
        adBlockItem.setOnClickListener(this);
        // Must run last, since it restyles the views found above.
        applyTheme();
    }

    private void applyTheme() {
        // Night mode restyles the root, both headers and most rows. The day branch only sets the
        // root, the title colour and the ad-block row background, so the other rows keep the
        // layout's defaults.
        if (Events.NightMode.isNightMode()) {
            rootScrollView.setBackgroundColor(BrowserUtils.getColor(context,R.color.black));
            titleView.setTextColor(Color.LTGRAY);
            aboutView.setTextColor(Color.LTGRAY);
            adBlockItem.setBackgroundResource(R.drawable.setting_item_top_light_selector);
            personalDataItem.setBackgroundResource(R.drawable.setting_item_top_light_selector);
            securityItem.setBackgroundResource(R.drawable.setting_item_top_light_selector);
            sdcardItem.setBackgroundResource(R.drawable.setting_item_top_light_selector);
            translateItem.setBackgroundResource(R.drawable.setting_item_top_light_selector);
            proItem.setBackgroundResource(R.drawable.setting_item_top_light_selector);
            defaultBrowserCheckBox.setBackgroundResource(R.drawable.setting_item_top_light_selector);
            rateUsItem.setBackgroundResource(R.drawable.setting_item_top_light_selector);
            countryItem.setBackgroundResource(R.drawable.setting_item_top_light_selector);
            feedbackItem.setBackgroundResource(R.drawable.setting_item_top_light_selector);
            aboutItem.setBackgroundResource(R.drawable.setting_item_top_light_selector);
        } else {
            rootScrollView.setBackgroundColor(BrowserUtils.getColor(context,R.color.white));
            titleView.setTextColor(BrowserUtils.getColor(this,R.color.gray));
            adBlockItem.setBackgroundResource(R.drawable.setting_item_top_selector);
        }
    }

    /**
     * Returns true if any entry from BrowserUtils.findBrowsers has this app's application id as
     * its package. An empty list returns false.
     */
    private boolean isDefaultBrowser() {
        boolean defaultBrowser = false;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        getPackageManager().resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
        List<ResolveInfo> browsers = BrowserUtils.findBrowsers(context);
        for (ResolveInfo info : browsers) {
            if (info.activityInfo.packageName.equals(BuildConfig.applicationId)) {
                defaultBrowser = true;
                break;
            }
        }
        return defaultBrowser;
    }

    /**
     * With an empty browser list, this launches the platform resolver activity directly on a web
     * link so the user can pick a handler, and shows a toast if that launch throws. Otherwise it
     * opens SettingDefaultBrowserActivity.
     */
    public void setAsDefaultBrowser(final Context context) {
        List<ResolveInfo> browsers = BrowserUtils.findBrowsers(context);
        if (!(browsers.size() > 0)) {
            // Let the system resolver ask the user which app should open web links
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra("set_browser_congratulation", "set_browser_congratulation");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("http://www.nimbra.example/default"));
                // Targets the internal resolver component by name. If that launch throws, the
                // catch below shows the toast.
                intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
                context.startActivity(intent);
            } catch (Exception e) {
                showToast("Changes were unsuccessful, please go back and try again.");
            }
        } else {
            context.startActivity(new Intent(context, SettingDefaultBrowserActivity.class));
        }
    }

    @Override
    public void onKViewChanged(KView view, Boolean checked, boolean[] extra) {
        // Reacts to any change of the checkbox, checked or unchecked. The new state itself is
        // ignored; onResume later re-reads it from the system.
        if (view.getId() == R.id.setting_default_browser) {
            setAsDefaultBrowser(this);
        }
    }
}
