/*
 * Thin wrappers over android.util.Log that write only when BuildConfig.enableAnalytics is true;
 * otherwise every call does nothing. Tag, message and throwable pass through unchanged.
 */
package com.elrinex.ambrowser.utils;

import android.util.Log;

import com.elrinex.ambrowser.BuildConfig;

public class Logger {
    public static void debug(String tag, String msg) {
        // Arguments are still built by the caller even when the flag turns logging off.
        if (BuildConfig.enableAnalytics) {
            Log.d(tag, msg);
        }
    }
    public static void error(String tag, String msg) {
        if (BuildConfig.enableAnalytics) {
            Log.e(tag, msg);
        }
    }
    public static void errorWithException(String tag, String msg, Throwable e) {
        if (BuildConfig.enableAnalytics) {
            Log.e(tag, msg, e);
        }
    }
    public static void info(String tag, String msg) {
        if (BuildConfig.enableAnalytics) {
            Log.i(tag, msg);
        }
    }
    public static void warn(String tag, String msg) {
        if (BuildConfig.enableAnalytics) {
            Log.w(tag, msg);
        }
    }
    public static void warnWithException(String tag, String msg, Throwable e) {
        if (BuildConfig.enableAnalytics) {
            Log.w(tag, msg, e);
        }
    }
}
