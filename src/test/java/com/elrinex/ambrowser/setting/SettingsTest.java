/*
 * Exercises the settings screens reached from the main menu: the settings list, the
 * default-browser switch, advanced settings, personal data and the translator. Each test launches
 * MainActivity, opens a screen through menu() and follow() from MenuTestCase, and clicks rows and
 * dialog items. It then checks what the screen shows, what BrowserActivity.settings or AppConfig
 * stores, and what the open tab or the user's DataUser document on the server does with it.
 * Started activities are only recorded, so links are checked by reading the next started intent.
 */
package com.elrinex.ambrowser.setting;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.BuildConfig;
import com.elrinex.ambrowser.adblock.AdblockActivity;
import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.home.setting.SettingActivity;
import com.elrinex.ambrowser.home.setting.SettingAdvancedActivity;
import com.elrinex.ambrowser.home.setting.SettingDefaultBrowserActivity;
import com.elrinex.ambrowser.home.setting.SettingStorageActivity;
import com.elrinex.ambrowser.home.setting.SettingTranslateActivity;
import com.elrinex.ambrowser.home.setting.SettingUserDataActivity;
import com.elrinex.ambrowser.home.setting.ui.KCheckBox;
import com.elrinex.ambrowser.menu.MenuTestCase;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.sugar_model.History;
import com.galdanix.browser.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends MenuTestCase {

    private static SettingActivity openSettings(MainActivity main) {
        menu(main, R.id.buttonSetting);
        return follow(main, SettingActivity.class);
    }

    private static String startedScreen(android.app.Activity from) {
        // Consumes the next recorded start and gives its component's class name. A click that
        // started nothing makes this throw a NullPointerException.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** The value a setting row shows. */
    private static String value(android.app.Activity screen, int item) {
        TextView value = screen.findViewById(item).findViewById(R.id.value);
        // A hidden value view reads as null rather than its text.
        return value.isShown() ? value.getText().toString() : null;
    }

    private static boolean checked(android.app.Activity screen, int item) {
        // The row itself is the KCheckBox, so its view is cast directly.
        return ((KCheckBox) screen.findViewById(item)).isChecked();
    }

    /** A field of this user's document on the Firestore stand-in. */
    private static String storedUser(String field) {
        // optString gives an empty string for a missing field. Any failure, including a missing
        // document, gives null, so a condition using it just reads false.
        try (InputStream in = new URL(BuildConfig.serverUrl + "firestore/DataUser/" + BrowserApp.getInstance().appDatabase.getUserId()).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data").optString(field);
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void settingsStoreCountryAndLanguageAndOpenTheirLinks() throws Exception {
        MainActivity main = launch();
        SettingActivity settings = openSettings(main);
        assertNull("opening settings starts nothing", shadowOf(settings).getNextStartedActivity());

        settings.findViewById(R.id.select_your_country).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the country list stores "englishUs". The dialog must close and show a toast,
        // and the server's copy follows later.
        shadowOf(choice.getListView()).performItemClick(1);
        idle(300);
        assertFalse(choice.isShowing());
        assertEquals("Country changed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("englishUs", BrowserApp.getInstance().settings.getCountry());
        idleUntil("the user's country on the server", () -> "englishUs".equals(storedUser("country")));

        boolean hindi = AppConfig.isHindi();
        settings.findViewById(R.id.select_your_lang).performClick();
        choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The checked row mirrors the current language, 1 for Hindi and 0 for English, and the
        // other row is clicked to flip it. With Hindi on, item 0 is clicked, isHindi() turns false
        // and the server must store "english".
        assertEquals(hindi ? 1 : 0, choice.getListView().getCheckedItemPosition());
        shadowOf(choice.getListView()).performItemClick(hindi ? 0 : 1);
        idle(300);
        assertEquals(!hindi, AppConfig.isHindi());
        idleUntil("the user's language on the server", () -> (hindi ? "english" : "hindi").equals(storedUser("language")));

        settings.findViewById(R.id.setting_rate_us).performClick();
        // Rate us starts a market intent for the app's package.
        assertEquals("market://details?id=com.galdanix.browser", shadowOf(settings).getNextStartedActivity().getDataString());

        settings.findViewById(R.id.setting_feedback).performClick();
        dialog().getInputEditText().setText("Fast pages");
        // Feedback goes through a chooser. Its EXTRA_INTENT is the mail to
        // BuildConfig.supportEmail, with a version line placed before the typed text.
        answer(DialogAction.POSITIVE);
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{BuildConfig.supportEmail}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Version: " + BuildConfig.versionName + "\nFast pages", mail.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.setting_about).performClick();
        idle(300);
        assertTrue(dialog().isShowing());
        dialog().dismiss();

        // Each link is paired with the screen at the same index, so both arrays must keep the same
        // length and order. startedScreen consumes each start, so clicks are checked one at a
        // time.
        int[] links = {R.id.personal_data, R.id.setting_sdcard_select, R.id.setting_default_translate_language, R.id.setting_pro, R.id.ad_block};
        Class<?>[] screens = {SettingUserDataActivity.class, SettingStorageActivity.class, SettingTranslateActivity.class, SettingAdvancedActivity.class, AdblockActivity.class};
        for (int i = 0; i < links.length; i++) {
            settings.findViewById(links[i]).performClick();
            assertEquals(screens[i].getName(), startedScreen(settings));
        }
    }

    @Test
    public void defaultBrowserSwitchShowsTheStateAndOpensTheChoice() throws Exception {
        MainActivity main = launch();
        SettingActivity settings = openSettings(main);
        // While the app is not the preferred handler for web links, the switch shows off and a
        // click opens the system's chooser.
        assertFalse(checked(settings, R.id.setting_default_browser));
        settings.findViewById(R.id.setting_default_browser).performClick();
        assertEquals("com.android.internal.app.ResolverActivity", startedScreen(settings));

        // Registers MainActivity as the preferred handler for browsable http VIEW intents, which
        // makes the app the default browser.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        settings.getPackageManager().addPreferredActivity(web, IntentFilter.MATCH_CATEGORY_SCHEME, null,
                new ComponentName(settings, MainActivity.class));
        // Coming back must refresh the switch without starting anything. Once the app is default,
        // a click opens SettingDefaultBrowserActivity instead of the chooser.
        comeBack(settings);
        assertTrue(checked(settings, R.id.setting_default_browser));
        assertNull("showing the state opens nothing", shadowOf(settings).getNextStartedActivity());
        settings.findViewById(R.id.setting_default_browser).performClick();
        assertEquals(SettingDefaultBrowserActivity.class.getName(), startedScreen(settings));
    }

    @Test
    public void advancedSettingsAreStoredAndTheTabFollowsThem() throws Exception {
        MainActivity main = launch();
        // A tab is opened first so its WebSettings can show the stored values being applied.
        WebSettings page = openPage(main, "http://example.com/a", "Page A").getWebView().getSettings();
        SettingActivity settings = openSettings(main);
        settings.findViewById(R.id.setting_pro).performClick();
        SettingAdvancedActivity advanced = follow(settings, SettingAdvancedActivity.class);
        AppPreferences stored = BrowserActivity.settings;
        assertEquals("Google", value(advanced, R.id.se_select));
        assertEquals("100%", value(advanced, R.id.text_size_select));

        advanced.findViewById(R.id.se_select).performClick();
        // pick takes a position in the choice dialog, and position 2 of the engine list is Bing.
        // The change must reach the stored preferences and MainActivity's engine.
        pick(2);
        assertEquals("Bing", stored.getSearchEngine());
        assertEquals("Bing", value(advanced, R.id.se_select));
        assertEquals("the browser got the event", "Bing", main.getEngine().getName());
        advanced.findViewById(R.id.text_size_select).performClick();
        // Text size position 4 shows "200%" and is stored as 4, while the default, position 2, is
        // "100%". So the tab's zoom is 200 here and 100 after restoring.
        pick(4);
        assertEquals("200%", value(advanced, R.id.text_size_select));
        advanced.findViewById(R.id.flash_select).performClick();
        pick(2);
        assertEquals("Off", value(advanced, R.id.flash_select));
        // Each switch flips its default: hiding pictures turns getBlockImages() on, and the next
        // two rows turn on getRestoreClosed() and getDownloadWifi().
        advanced.findViewById(R.id.pic_shown_switch).performClick();
        advanced.findViewById(R.id.preload_websites_switch).performClick();
        advanced.findViewById(R.id.wifi_download_switch).performClick();
        idle(300);
        assertFalse(checked(advanced, R.id.pic_shown_switch));
        assertEquals(4, stored.getTextSize());
        assertEquals(2, stored.getEnableFlash());
        assertTrue(stored.getBlockImages() && stored.getRestoreClosed() && stored.getDownloadWifi());

        // The tab's settings are checked after MainActivity is back in front.
        comeBack(main);
        assertEquals(200, page.getTextZoom());
        assertTrue(page.getBlockNetworkImage());

        // Restore needs the dialog's positive answer. Afterwards the rows, the stored values and
        // the tab are back to the defaults read at the start.
        advanced.findViewById(R.id.restore_setting).performClick();
        idle(300);
        answer(DialogAction.POSITIVE);
        assertEquals("Google", value(advanced, R.id.se_select));
        assertEquals("100%", value(advanced, R.id.text_size_select));
        assertTrue(checked(advanced, R.id.pic_shown_switch));
        assertFalse(checked(advanced, R.id.preload_websites_switch) || checked(advanced, R.id.wifi_download_switch));
        assertEquals(2, stored.getTextSize());
        assertFalse(stored.getBlockImages() || stored.getRestoreClosed() || stored.getDownloadWifi());
        comeBack(main);
        assertEquals(100, page.getTextZoom());
        assertFalse(page.getBlockNetworkImage());
    }

    @Test
    public void personalDataSwitchesAndClearDataClearWhatIsTicked() throws Exception {
        MainActivity main = launch();
        openPage(main, "http://example.com/a", "Page A");
        // Waits for the visit to be written as one History row for the clear dialog to delete.
        idleUntil("history row", () -> History.count(History.class) == 1);
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie("http://example.com/", "k=v");
        SettingActivity settings = openSettings(main);
        settings.findViewById(R.id.personal_data).performClick();
        SettingUserDataActivity data = follow(settings, SettingUserDataActivity.class);
        // By default cookies, saved passwords and history are on, and clearing history on exit is
        // off.
        assertTrue(checked(data, R.id.cookie_switch) && checked(data, R.id.remember_password) && checked(data, R.id.history_switch));
        assertFalse(checked(data, R.id.clear_history_switch));

        // One click on each row turns cookies and passwords off and both clear-on-exit preferences
        // on, as checked below.
        for (int item : new int[]{R.id.cookie_switch, R.id.remember_password, R.id.history_switch, R.id.clear_history_switch}) {
            data.findViewById(item).performClick();
        }
        AppPreferences stored = BrowserActivity.settings;
        assertFalse(stored.getCookies() || stored.getPasswords());
        assertTrue(stored.getClearWebStorageExit() && stored.getClearHistoryExit());
        comeBack(main);
        // Cookie acceptance is checked after returning to MainActivity, polling until it turns
        // off.
        idleUntil("cookies refused", () -> !cookies.acceptCookie());

        data.findViewById(R.id.clear_user_data).performClick();
        idle(300);
        MaterialDialog clear = dialog();
        ((CheckBox) clear.getCustomView().findViewById(R.id.checkHistory)).setChecked(true);
        ((CheckBox) clear.getCustomView().findViewById(R.id.checkCookies)).setChecked(false);
        // The ticks decide what is cleared: with history ticked and cookies not, History empties
        // while the example.com cookie survives.
        answer(DialogAction.POSITIVE);
        assertEquals(0, History.count(History.class));
        assertEquals("k=v", cookies.getCookie("http://example.com/"));

        data.findViewById(R.id.clear_user_data).performClick();
        idle(300);
        clear = dialog();
        // The ticks chosen last time are shown again when the dialog reopens.
        assertTrue("the last choice is kept", ((CheckBox) clear.getCustomView().findViewById(R.id.checkHistory)).isChecked());
        ((CheckBox) clear.getCustomView().findViewById(R.id.checkCookies)).setChecked(true);
        ((CheckBox) clear.getCustomView().findViewById(R.id.checkCachedPages)).setChecked(true);
        // An empty file in the app's cache directory must be deleted once cached pages are ticked
        // and cleared.
        File cached = new File(data.getCacheDir(), "page.cache");
        assertTrue(cached.createNewFile());
        answer(DialogAction.POSITIVE);
        assertNull(cookies.getCookie("http://example.com/"));
        assertFalse("cached pages cleared", cached.exists());
    }

    @Test
    public void translatorListsTheLanguagesAndReopensThePage() throws Exception {
        MainActivity main = launch();
        // The URL has a query string, so the encoding of ? and = in the translate link is covered
        // too.
        openPage(main, "http://example.com/a?q=1", "Page A");
        menu(main, R.id.buttonTranslate);
        SettingTranslateActivity translate = follow(main, SettingTranslateActivity.class);
        RecyclerView languages = translate.findViewById(R.id.recyclerView);
        String[] names = translate.getResources().getStringArray(R.array.language_list);
        assertEquals(names.length, languages.getAdapter().getItemCount());
        // Rows follow R.array.language_list, so row 3 shows its fourth name.
        assertEquals(names[3], ((TextView) row(languages, 3).findViewById(R.id.textName)).getText().toString());

        row(languages, 3).performClick();
        idle(300);
        assertTrue(translate.isFinishing());
        String url = shadowOf(BrowserActivity.tabManager.getCurrentTab().getWebView()).getLastLoadedUrl();
        assertTrue(url, url.contains("&tl=" + translate.getResources().getStringArray(R.array.language_code)[3] + "&"));
        assertTrue(url, url.endsWith("&u=http%3A%2F%2Fexample.com%2Fa%3Fq%3D1"));
    }
}
