/*
 * Shows the advanced settings screen and keeps its rows in step with AppPreferences. onCreate
 * injects the preferences and event bus, inflates the layout and makes this activity the click or
 * change listener of every row. onResume and each edit call refreshValues, which rereads all six
 * shown values from preferences, so the screen matches what is stored. Clicks open one of three
 * list dialogs, a restore-defaults confirmation or the ad-block screen, while switch changes write
 * straight back to preferences. Text size and flash mode are stored as indexes into
 * textSizeOptions and flashOptions, so the order of those lists is part of the stored format.
 */
package com.elrinex.ambrowser.home.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.adblock.AdblockActivity;
import com.elrinex.ambrowser.browser.events.BrowserEvents;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.core.base.BaseChildActivity;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.data.SearchEngine;
import com.elrinex.ambrowser.home.setting.ui.KButtonItem;
import com.elrinex.ambrowser.home.setting.ui.KCheckBox;
import com.elrinex.ambrowser.home.setting.ui.KView;
import com.elrinex.ambrowser.suggest.ChoiceAdapter;
import com.elrinex.ambrowser.suggest.EngineAdapter;
import com.galdanix.browser.R;
import com.squareup.otto.Bus;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class SettingAdvancedActivity extends BaseChildActivity implements KView.OnKViewChangeListener, KView.OnKViewClickListener {

    @Inject
    AppPreferences preferences;

    @Inject
    Bus eventBus;
    /**
     * Row views are bound in initViews and stay null until onCreate has run it, so refreshValues
     * depends on that order.
     */
    protected KButtonItem searchEngineItem;
    protected KButtonItem textSizeItem;
    protected KButtonItem flashItem;
    protected KCheckBox picShownSwitch;
    protected KCheckBox preloadWebsitesSwitch;
    protected KCheckBox wifiDownloadSwitch;
    protected KButtonItem restoreItem;
    protected KButtonItem adBlockItem;
    /**
     * Labels for the stored text-size index: preferences.getTextSize() is a position in this list,
     * so a stored 2 shows "100%". A stored value outside 0..4 makes get throw
     * IndexOutOfBoundsException in refreshValues and in TextSizeDialog.
     */
    List<String> textSizeOptions = Arrays.asList("50%", "75%", "100%", "150%", "200%");
    /**
     * Labels for the stored flash index, read the same way: 0 shows "On", 1 "On demand" and 2
     * "Off".
     */
    List<String> flashOptions = Arrays.asList("On", "On demand", "Off");
    private ScrollView rootScrollView;
    private TextView titleText;
    private TextView othersText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.elrinex.ambrowser.home.setting.SettingAdvancedActivity");
        super.onCreate(savedInstanceState);
        // Injection has to happen before initViews and onResume, which read preferences and
        // eventBus.
        BrowserApp.getAppComponent().inject(this);
        // The layout must contain every id looked up in initViews, because findViewById returns
        // null for a missing id and the listener calls there would then throw.
        super.setContentView(R.layout.setting_pro_activity);
        showTitle("Advanced settings");
        initViews();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elrinex.ambrowser.home.setting.SettingAdvancedActivity");
        super.onResume();
        // Preferences are reread each time the screen comes back to the front, so values changed
        // while another screen was on top are shown.
        refreshValues();
    }

    /**
     * Pushes the stored values into the rows: the engine name as text, text size and flash as
     * labels looked up by stored index, and the three switch states. The pictures switch is the
     * inverse of the block-images flag, so blocking images shows it unchecked.
     */
    private void refreshValues() {
        searchEngineItem.setContent(preferences.getSearchEngine());
        textSizeItem.setContent(textSizeOptions.get(preferences.getTextSize()));
        flashItem.setContent(flashOptions.get(preferences.getEnableFlash()));

        picShownSwitch.setChecked(!preferences.getBlockImages());
        // This switch reflects the restore-closed preference.
        preloadWebsitesSwitch.setChecked(preferences.getRestoreClosed());
        wifiDownloadSwitch.setChecked(preferences.getDownloadWifi());
    }

    /**
     * Binds the rows by id and registers this activity for clicks on the five button rows and for
     * changes on the three switches, then applies the night theme. The casts require each id to be
     * a view of the matching type.
     */
    private void initViews() {
        rootScrollView = (ScrollView) findViewById(R.id.rootViewScv);
        titleText = (TextView) findViewById(R.id.titleAdvancedSetting);
        othersText = (TextView) findViewById(R.id.advancedOthers);
        searchEngineItem = (KButtonItem) findViewById(R.id.se_select);
        textSizeItem = (KButtonItem) findViewById(R.id.text_size_select);
        flashItem = (KButtonItem) findViewById(R.id.flash_select);
        picShownSwitch = (KCheckBox) findViewById(R.id.pic_shown_switch);
        preloadWebsitesSwitch = (KCheckBox) findViewById(R.id.preload_websites_switch);
        wifiDownloadSwitch = (KCheckBox) findViewById(R.id.wifi_download_switch);
        restoreItem = (KButtonItem) findViewById(R.id.restore_setting);
        adBlockItem = (KButtonItem) findViewById(R.id.ad_block);
        searchEngineItem.setOnKViewClickListener(this);
        textSizeItem.setOnKViewClickListener(this);
        flashItem.setOnKViewClickListener(this);
        restoreItem.setOnKViewClickListener(this);
        picShownSwitch.setOnKViewChangeListener(this);
        preloadWebsitesSwitch.setOnKViewChangeListener(this);
        wifiDownloadSwitch.setOnKViewChangeListener(this);
        adBlockItem.setOnKViewClickListener(this);
        applyTheme();
    }

    /**
     * The theme is read once, from Events.currentTheme. There is no else branch, so in day mode
     * the layout keeps its own colours.
     */
    private void applyTheme() {
        if (Events.currentTheme.isNightMode()) {
            rootScrollView.setBackgroundColor(BrowserUtils.getColor(this.context, R.color.black));
            titleText.setTextColor(Color.LTGRAY);
            othersText.setTextColor(Color.LTGRAY);
            adBlockItem.setBackgroundResource(R.drawable.setting_item_top_light_selector);
            searchEngineItem.setBackgroundResource(R.drawable.setting_item_top_light_selector);
            textSizeItem.setBackgroundResource(R.drawable.setting_item_top_light_selector);
            flashItem.setBackgroundResource(R.drawable.setting_item_top_light_selector);
            picShownSwitch.setBackgroundResource(R.drawable.setting_item_top_light_selector);
            preloadWebsitesSwitch.setBackgroundResource(R.drawable.setting_item_top_light_selector);
            wifiDownloadSwitch.setBackgroundResource(R.drawable.setting_item_top_light_selector);
            restoreItem.setBackgroundResource(R.drawable.setting_item_top_light_selector);
        }
    }

    /**
     * Dispatches on the view id, so each id here must match the one bound in initViews. Each click
     * builds a new dialog object, which keeps no state between openings.
     */
    @Override
    public void onKViewClicked(KView view) {
        if (view.getId() == R.id.se_select) {
            new SearchEngineDialog().show();
        } else if (view.getId() == R.id.text_size_select) {
            new TextSizeDialog().show();
        } else if (view.getId() == R.id.flash_select) {
            new FlashModeDialog().show();
        } else if (view.getId() == R.id.restore_setting) {
            // Restore asks for confirmation first: only Confirm clears the preferences and redraws
            // the rows, and Cancel does nothing. The background colour follows the night-mode
            // flag, as in the other dialogs.
            new MaterialDialog.Builder(context).backgroundColorRes(Events.currentTheme.isNightMode() ? R.color.material_grey_600 : R.color.white)
                    .content("Restore all settings back to default?")
                    .positiveText("Confirm")
                    .negativeText("Cancel")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // clear() removes every stored value, so the refreshValues call after
                            // it shows whatever the getters return for absent values.
                            SettingAdvancedActivity.this.preferences.clear();
                            refreshValues();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {

                        }
                    }).show();

        } else if (view.getId() == R.id.ad_block) {
            startActivity(new Intent(this, AdblockActivity.class));
        }
    }

    /**
     * Writes the new switch state to its preference, then rereads all values. The pictures switch
     * stores the inverse: checking it (value true) sets block-images to false.
     */
    @Override
    public void onKViewChanged(KView view, Boolean value, boolean[] extra) {
        if (view.getId() == R.id.pic_shown_switch) {
            preferences.setBlockImages(!value);
            refreshValues();
        } if (view.getId() == R.id.preload_websites_switch) {
            preferences.setRestoreClosed(value);
            refreshValues();
        } if (view.getId() == R.id.wifi_download_switch) {
            preferences.setDownloadWifi(value);
            refreshValues();
        }
    }

    /**
     * Search engine chooser. The engine is stored by name, and the same name is put into a
     * SearchEngineChangedEvent that is handed to eventBus.post.
     */
    private class SearchEngineDialog {
        /**
         * Kept so the item-click listener can dismiss the dialog. It is assigned after the
         * listener is set but before show, so it is set by the time a click can arrive.
         */
        private MaterialDialog dialog;

        /**
         * Builds an adapter over all engines with the stored one marked. A click stores the chosen
         * engine's name, posts the event, refreshes the rows and closes the dialog.
         */
        public void show() {
            final EngineAdapter adapter = new EngineAdapter(context, SearchEngine.getEngines());
            // findByName maps the stored name back to an engine object, so that the adapter can
            // mark it as selected.
            adapter.setSelectedEngine(SearchEngine.findByName(preferences.getSearchEngine()));
            adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    preferences.setSearchEngine(adapter.getItem(position).getName());
                    eventBus.post(
                            new BrowserEvents.SearchEngineChangedEvent(adapter.getItem(position).getName()));
                    // Rows are refreshed before the dismiss, so the new engine name is already
                    // shown when the dialog closes.
                    refreshValues();
                    dialog.dismiss();
                }
            });

            // The list rows come from the adapter; null is passed for the second adapter argument.
            dialog = new MaterialDialog.Builder(context)
                    .backgroundColorRes(Events.currentTheme.isNightMode() ? R.color.material_grey_600 : R.color.white)
                    .adapter(adapter,null)
                    .build();

            // add divider
            dialog.getRecyclerView().addItemDecoration(buildDivider(16));

            dialog.show();
        }
    }

    /**
     * Choice list over textSizeOptions in which the clicked position is stored directly as the
     * text-size value; picking "150%" stores 3.
     */
    private class TextSizeDialog {
        private MaterialDialog dialog;

        public void show() {
            final ChoiceAdapter adapter = new ChoiceAdapter(context, textSizeOptions);
            // The current choice is marked by its label, which is looked up from the stored index.
            adapter.setSelectedItem(textSizeOptions.get(preferences.getTextSize()));
            adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The position is saved unchanged, so the list order and the stored values
                    // must stay in step.
                    preferences.setTextSize(position);
                    refreshValues();
                    dialog.dismiss();
                }
            });

            dialog = new MaterialDialog.Builder(context)
                    .backgroundColorRes(Events.currentTheme.isNightMode() ? R.color.material_grey_600 : R.color.white)
                    .adapter(adapter,null)
                    .build();

            // add divider
            dialog.getRecyclerView().addItemDecoration(buildDivider(16));

            dialog.show();
        }
    }

    /**
     * Works like TextSizeDialog, over flashOptions: choosing "Off" stores 2.
     */
    private class FlashModeDialog {
        private MaterialDialog dialog;

        public void show() {
            final ChoiceAdapter adapter = new ChoiceAdapter(context, flashOptions);
            adapter.setSelectedItem(flashOptions.get(preferences.getEnableFlash()));
            adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    preferences.setEnableFlash(position);
                    refreshValues();
                    dialog.dismiss();
                }
            });

            dialog = new MaterialDialog.Builder(context)
                    .backgroundColorRes(Events.currentTheme.isNightMode() ? R.color.material_grey_600 : R.color.white)
                    .adapter(adapter,null)
                    .build();

            // add divider
            dialog.getRecyclerView().addItemDecoration(buildDivider(16));

            dialog.show();
        }
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elrinex.ambrowser.home.setting.SettingAdvancedActivity");
        super.onStart();
    }
}
