/*
 * Static helpers that decide whether text is a blank page, a special page, a web address or a
 * search query, turn typed text into a loadable url, and wipe WebView history, form data, cookies
 * and saved passwords. The address bar uses toSearchUrl, which tests SCHEME first, then special
 * prefixes, then Android's web-url pattern, and builds a search only as the last case.
 */
package com.elrinex.ambrowser.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebViewDatabase;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.sugar_model.History;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Url tests and rewrites for the address bar and the search box, and clearing of browsing data.
 */
public class UrlUtils {

    private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://.*", Pattern.DOTALL);
    /**
     * Case-insensitive localhost with an optional port and path, for example "LOCALHOST:8080/a".
     */
    private static final Pattern LOCALHOST = Pattern.compile("(?i)^localhost(:\\d+)?(/.*)?$");

    /**
     * Null, empty and about:blank.
     */
    public static boolean isBlankUrl(String url) {
        // Text made only of spaces is not empty and trims to "", so it does not count as blank.
        return TextUtils.isEmpty(url) || "about:blank".equals(url.trim());
    }

    /**
     * Pages that are no web address: about:, file:, data: and javascript: urls.
     */
    public static boolean isSpecialUrl(String url) {
        if (url == null) {
            return false;
        }
        // Locale.ROOT keeps lowercasing independent of the device language, so "ABOUT:blank"
        // matches too.
        String u = url.trim().toLowerCase(Locale.ROOT);
        return u.startsWith("about:") || u.startsWith("file:") || u.startsWith("data:") || u.startsWith("javascript:");
    }

    /**
     * Typed text to a url: a url is returned with a scheme (http:// when it has none); other text,
     * when canBeSearch, becomes the template (holding one %s) filled with the encoded text, else null.
     */
    public static String toSearchUrl(String text, boolean canBeSearch, String template) {
        // text must not be null.
        String query = text.trim();
        if (SCHEME.matcher(query).matches() || isSpecialUrl(query)) {
            return query;
        }
        if (!query.contains(" ") && (Patterns.WEB_URL.matcher(query).matches() || LOCALHOST.matcher(query).matches())) {
            return "http://" + query;
        }
        if (!canBeSearch) {
            return null;
        }
        try {
            // URLEncoder turns "a b&c" into "a+b%26c" before it fills the %s.
            return String.format(template, URLEncoder.encode(query, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return String.format(template, query);
        }
    }

    /**
     * Trims the url, encodes its spaces and adds http:// when it has no scheme. Null stays null.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String u = url.trim().replace(" ", "%20");
        if (!u.isEmpty() && !SCHEME.matcher(u).matches() && !isSpecialUrl(u)) {
            u = "http://" + u;
        }
        return u;
    }

    /**
     * Deletes every History row and the form data the WebViews typed.
     */
    public static void clearHistory(Context context) {
        History.deleteAll(History.class);
        WebViewDatabase.getInstance(context).clearFormData();
    }

    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // From API 21, removal runs without a completion callback and flush writes the change to
        // storage; older versions need the sync manager created before getInstance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(context);
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    public static void clearPasswords() {
        WebViewDatabase database = WebViewDatabase.getInstance(BrowserApp.getAppContext());
        database.clearUsernamePassword();
        database.clearHttpAuthUsernamePassword();
    }
}
