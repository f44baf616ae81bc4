/*
 * Static helpers that hand a URL, its cookies and the user agent to a DownloadTask writing into
 * the preferred download folder.
 */
package com.elrinex.ambrowser.download;

import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;

import com.elrinex.ambrowser.core.base.BaseActivity;
import com.elrinex.ambrowser.preferences.AppPreferences;

/**
 * Starts a download of a URL into the download location, on a DownloadTask thread.
 */
public class DownloadStarter {

    public static void start(BaseActivity activity, AppPreferences preferences, String url, String userAgent,
                             String mimeType, String fileName) {
        // Cookies are read from the WebView CookieManager at this moment, so the download request
        // can carry the page's cookies; start launches the task.
        new DownloadTask(activity, null, url, CookieManager.getInstance().getCookie(url), userAgent, fileName,
                preferences.getDownloadLocation(), preferences).start();
    }

    /**
     * The extension of the URL's file name, "" when it has none.
     */
    public static String extensionFromUrl(String url) {
        // Query and fragment are ignored, so a url ending in file.pdf?x=1 gives pdf.
        return MimeTypeMap.getFileExtensionFromUrl(url);
    }
}
