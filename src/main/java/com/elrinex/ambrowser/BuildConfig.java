package com.elrinex.ambrowser;

/**
 * Build constants. The app's generated R and manifest package is com.galdanix.browser, so these
 * are written by hand in the Java package that the sources import.
 */
public final class BuildConfig {
    public static final String applicationId = "com.galdanix.browser";
    public static final String versionName = "1.0";
    public static final String supportEmail = "support@localhost";
    public static final boolean enableAnalytics = true;
    public static final boolean enableCrashReporting = true;
    /** Base of the news server (stubs/server stands in for it on this machine). */
    public static final String serverUrl = "http://localhost:8089/";
}
