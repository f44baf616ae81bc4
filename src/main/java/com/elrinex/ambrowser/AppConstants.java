/*
 * Holds app-wide constants: the version number mixed into cache keys and the delay before a news
 * page loads.
 */
package com.elrinex.ambrowser;

public final class AppConstants {
    /** Part of the cache keys: a new version starts with empty caches. */
    public static final int versionCode = 1;
    /** Delay before a news page starts loading, in milliseconds. */
    public static final long timeoutMs = 500;
}
