/*
 * Shows a list of target languages and translates the calling browser's current page into the
 * chosen one. It needs to be started through createIntent, which stores the calling
 * BrowserActivity in a static field that the click handler reads later. On a tap, the label is
 * mapped to a language code, Translator builds a translated URL from the current tab's URL, the
 * caller loads that URL and this screen closes. When there is no caller or no current tab, it
 * simply closes.
 */
package com.elrinex.ambrowser.home.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.injection2.Tab;
import com.elrinex.ambrowser.core.base.BaseChildActivity;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.home.Translator;
import com.elrinex.ambrowser.suggest.ChoiceAdapter;
import com.galdanix.browser.R;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class SettingTranslateActivity extends BaseChildActivity {

    @Inject
    AppPreferences preferences;
    protected RecyclerView languageList;
    private ChoiceAdapter languageAdapter;
    /**
     * Static, so it is shared by all instances and keeps its value until the next createIntent
     * call; it is null if the activity was started in some other way.
     */
    private static BrowserActivity callerActivity;

    public static Intent createIntent(BrowserActivity activity) {
        callerActivity = activity;
        return new Intent(activity, SettingTranslateActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.elrinex.ambrowser.home.setting.SettingTranslateActivity");
        super.onCreate(savedInstanceState);
        BrowserApp.getAppComponent().inject(this);
        super.setContentView(R.layout.activity_simple_list);
        showTitle("Page translator");
        initList();
    }

    private void initList() {
        languageList = initRecyclerViewWithDecoration(R.id.recyclerView, buildDivider(0));

        // Labels come from the language_list array resource, and each one is passed to
        // Translator.getLanguageCode when tapped.
        final List<String> languages = Arrays.asList(getResources().getStringArray(R.array.language_list));

        languageAdapter = new ChoiceAdapter(context, languages);
        languageAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                finish();
            }
        });


        // Tap handler in which every path ends in finish(). The translated URL is loaded first
        // only when both a caller and its current tab exist.
        languageAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (callerActivity == null) finish();
                else {
                    String language = Translator.getLanguageCode(languageAdapter.getItem(position));
                    Tab currentTab = callerActivity.getCurrentTab();
                    if (currentTab == null) finish();
                    else {
                        String url = Translator.resolveTranslatedUrl(currentTab.getUrl(), language);
                        callerActivity.goToUrl(url);
                        finish();
                    }
                }
            }
        });



        languageList.setAdapter(languageAdapter);
        applyTheme();
    }

    /**
     * Only night mode changes the list background; in day mode the layout's own colour is kept.
     */
    private void applyTheme() {
        if (Events.currentTheme.isNightMode()) {
            languageList.setBackgroundColor(BrowserUtils.getColor(context, R.color.night_item_list));
        }
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elrinex.ambrowser.home.setting.SettingTranslateActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elrinex.ambrowser.home.setting.SettingTranslateActivity");
        super.onStart();
    }
}
