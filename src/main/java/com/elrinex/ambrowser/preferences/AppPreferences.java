/*
 * Typed getters and setters over the private "settings" SharedPreferences file, provided as one
 * injected singleton. Each getter reads one key with a hard-coded default, so defaults come from
 * this class rather than the stored file. Setters go through putBoolean, putInt or putString and
 * write with apply() asynchronously, while clear() commits synchronously. Keys do not always match
 * method names, for example the search engine is stored under "searchSuggestions", so a getter and
 * its setter must use the same literal.
 */
package com.elrinex.ambrowser.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elrinex.ambrowser.utils.FileUtil;

import javax.inject.Inject;
import javax.inject.Singleton;

/*
本APP的设置获取类
 */
@Singleton
public class AppPreferences {

	private final SharedPreferences preferences;

	@Inject
    AppPreferences(Context context) {
		// SharedPreferences instances are cached per name within the process, so every holder of
		// this file sees the same in-memory values.
		preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public boolean getAdBlock() {
		// Ad blocking is on when the key was never written.
		return preferences.getBoolean("AdBlock", true);
	}

	public boolean getPowerAdBlock() {
		return preferences.getBoolean("PowerAdBlock", false);
	}

	public boolean getBlockImages() {
		return preferences.getBoolean("blockimages", false);
	}

	public boolean getThirdParty() {
		return preferences.getBoolean("thirdParty", false);
	}

	public boolean getChangeLanguageClose() {
		return preferences.getBoolean("change_language_close", false);
	}

	public boolean getClearWebStorageExit() {
		return preferences.getBoolean("clearWebStorageExit", false);
	}

	public boolean getClearHistoryExit() {
		return preferences.getBoolean("clearHistoryExit", false);
	}

	public boolean getCookies() {
		return preferences.getBoolean("cookies", true);
	}

	public boolean getNightMode() {
		return preferences.getBoolean("night_mode", false);
	}

	public boolean getLoadTopSite() {
		return preferences.getBoolean("load_top_site", false);
	}

	public boolean getFullScreen() {
		return preferences.getBoolean("full_screen", false);
	}

	public boolean getIncognitoMode() {
		return preferences.getBoolean("incognito_mode", false);
	}

	public boolean getSplashNewData() {
		return preferences.getBoolean("splash_new_data", true);
	}

	public String getDownloadLocation() {
		String downloadLocation = preferences.getString("downloadLocation", null);
		// Both an absent and an empty stored value fall back to FileUtil's default directory, so
		// storing "" resets the location.
		return TextUtils.isEmpty(downloadLocation) ? FileUtil.getDownloadDirPath() : downloadLocation;
	}

	public int getEnableFlash() {
		// Stored as an int with 0 when unset; this class does not define what the values mean.
		return preferences.getInt("enableflash", 0);
	}

	public String getHome() {
		// Without a stored home, the browser's internal "about:home" page is returned.
		return preferences.getString("home", "about:home");
	}

	public boolean getJava() {
		return preferences.getBoolean("java", true);
	}

	public boolean getLocation() {
		return preferences.getBoolean("location", false);
	}

	public boolean getOverviewMode() {
		return preferences.getBoolean("overviewmode", true);
	}

	public boolean getNewWindows() {
		return preferences.getBoolean("newwindows", true);
	}

	public int getRenderMode() {
		return preferences.getInt("renderMode", 0);
	}

	public boolean getRestoreClosed() {
		return preferences.getBoolean("restoreclosed", false);
	}

	public boolean getPasswords() {
		return preferences.getBoolean("passwords",  true);
	}

	public String getCountry() {
		return preferences.getString("country", "");
	}

	public boolean getTextReflow() {
		return preferences.getBoolean("textreflow", false);
	}

	public int getTextSize() {
		return preferences.getInt("textsize", 2);
	}

	public boolean getUseProxy() {
		return preferences.getBoolean("useProxy", false);
	}

	public int getProxyChoice() {
		// Only 0 to 3 are accepted; a stored 7, for example, is returned as 0 while the stored
		// value stays unchanged.
		int choice = preferences.getInt("proxyChoice", 0);

		// fall back to choice 0 for unknown values
		switch (choice) {
			case 0:
			case 1:
			case 2:
			case 3:
				break;
			default:
				choice = 0;
				break;
		}
		return choice;
	}

	public int getAgentChoice() {
		return preferences.getInt("agentchoose", 1);
	}

	public String getUserAgentString(String defaultValue) {
		// The caller supplies the fallback, so the default user agent is decided outside this
		// class.
		return preferences.getString("userAgentString", defaultValue);
	}

	public boolean getWideViewport() {
		return preferences.getBoolean("wideviewport", true);
	}

	public String getTextEncoding() {
		return preferences.getString("textEncoding", "UTF-8");
	}

	public String getBannerSiteList() {
		return preferences.getString("bannerSiteList", "");
	}

	public boolean getDoNotTrack() {
		return preferences.getBoolean("doNotTrack", false);
	}

	public boolean getDownloadWifi() {
		return preferences.getBoolean("downloadwifi", false);
	}

	public void setDownloadWifi(boolean value) {
		// apply() updates the in-memory map at once and writes to disk in the background, so a
		// read right after this call already sees the new value.
		putBoolean("downloadwifi", value).apply();
	}

	public boolean getRemoveIdentifyingHeaders() {
		return preferences.getBoolean("removeIdentifyingHeaders", false);
	}

	public void clear() {
		// commit() blocks the calling thread until the file is written; afterwards every key is
		// gone, so each getter returns its default.
		preferences.edit().clear().commit();
	}

	public String getSearchEngine() {
		return preferences.getString("searchSuggestions", "Google");
	}



	/**
	 * Returns a fresh Editor on each call; the change takes effect only once the caller calls
	 * apply() or commit() on it.
	 */
	private SharedPreferences.Editor putBoolean(String key, boolean value) {
		return preferences.edit().putBoolean(key, value);
	}

	private SharedPreferences.Editor putInt(String key, int value) {
		return preferences.edit().putInt(key, value);
	}


	private SharedPreferences.Editor putString(String key, String value) {
		return preferences.edit().putString(key, value);
	}

	// save
	public void setBannerSiteList(String value){
		putString("bannerSiteList", value).apply();
	}
	public void setAdBlock(boolean value) {
		putBoolean("AdBlock", value).apply();
	}

	public void setChangeLanguageClose(boolean value) {
		putBoolean("change_language_close", value).apply();
	}

	public void setPowerAdBlock(boolean value) {
		putBoolean("PowerAdBlock", value).apply();
	}

	public void setBlockImages(boolean value) {
		putBoolean("blockimages", value).apply();
	}

	public void setClearWebStorageExit(boolean value) {
		putBoolean("clearWebStorageExit", value).apply();
	}

	public void setClearHistoryExit(boolean value) {
		putBoolean("clearHistoryExit", value).apply();
	}

	public void setCookies(boolean value) {
		putBoolean("cookies", value).apply();
	}

	public void setNightMode(boolean value) {
		putBoolean("night_mode", value).apply();
	}


	public void setLoadTopSite(boolean value) {
		putBoolean("load_top_site", value).apply();
	}

	public void setFullScreen(boolean value) {
		putBoolean("full_screen", value).apply();
	}

	public void setIncognitoMode(boolean value) {
		putBoolean("incognito_mode", value).apply();
	}

	public void setSplashNewData(boolean value) {
		putBoolean("splash_new_data", value).apply();
	}

	public void setDownloadLocation(String value) {
		putString("downloadLocation", value).apply();
	}

	public void setEnableFlash(int value) {
		putInt("enableflash", value).apply();
	}

	public void setRestoreClosed(boolean value) {
		putBoolean("restoreclosed", value).apply();
	}

	public void setSaveUrl(String value) {
		// Writes "saveUrl", a key that none of this class's getters read.
		putString("saveUrl", value).apply();
	}

	public void setPasswords(boolean value) {
		putBoolean("passwords", value).apply();
	}

	public void setTextSize(int value) {
		putInt("textsize", value).apply();
	}

	public boolean getLeakCanary() {
		return preferences.getBoolean("leakCanary", false);
	}

	public void setCountry(String value) {
		putString("country", value).apply();
	}

	public void setSearchEngine(String value) {
		putString("searchSuggestions", value).apply();
	}

	public boolean getClearTabs() {
		return preferences.getBoolean("clear_tabs", false);
	}

	/**
	 * Set when new top sites were saved; read and cleared by the speed dial.
	 */
	public boolean isTopSiteDirty() {
		return preferences.getBoolean("top_site_dirty", false);
	}

	public void setTopSiteDirty(boolean value) {
		putBoolean("top_site_dirty", value).apply();
	}
}
