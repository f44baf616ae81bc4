// Stand-in for libadblockplus-android (org.adblockplus): the filter list and request types behind AdblockWebView.
package org.adblockplus.libadblockplus.android.webview;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rules read from the app's asset adblock/filters.txt: "||host" matches that host and its
 * subdomains, any other line a part of the URL; "#" lines are comments.
 */
public class AdblockFilters {
    public static final String ASSET = "adblock/filters.txt";

    public enum ContentType { SCRIPT, IMAGE, STYLESHEET, FONT, SUBDOCUMENT, OTHER }

    private static AdblockFilters instance;

    private final List<String> hosts = new ArrayList<>();
    private final List<String> parts = new ArrayList<>();

    public static synchronized AdblockFilters get(Context context) {
        if (instance == null) {
            instance = new AdblockFilters();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    context.getApplicationContext().getAssets().open(ASSET), "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    line = line.trim();
                    if (line.startsWith("||")) {
                        // The rest of the line is kept whole, so Adblock Plus suffixes such as "^"
                        // or "$third-party" are not understood here, and "||ads.example^" then
                        // matches no host.
                        instance.hosts.add(line.substring(2).toLowerCase(Locale.ROOT));
                    } else if (!line.isEmpty() && !line.startsWith("#")) {
                        // Exception ("@@") and element-hiding ("##") rules are taken here as plain
                        // URL text, and "*" wildcards are not expanded, unlike Adblock Plus filter
                        // syntax.
                        instance.parts.add(line);
                    }
                }
            } catch (IOException e) {
                android.util.Log.e("AdblockFilters", "no filter list", e);
            }
        }
        return instance;
    }

    public boolean isAd(String url) {
        String host = Uri.parse(url).getHost();
        if (host != null) {
            host = host.toLowerCase(Locale.ROOT);
            for (String h : hosts) {
                if (host.equals(h) || host.endsWith("." + h)) {
                    return true;
                }
            }
        }
        for (String p : parts) {
            if (url.contains(p)) {
                return true;
            }
        }
        return false;
    }

    /** By the path's extension, else by what the request accepts. */
    public static ContentType typeOf(String url, String accept) {
        String path = Uri.parse(url).getPath();
        String ext = path == null ? "" : path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "js": return ContentType.SCRIPT;
            case "css": return ContentType.STYLESHEET;
            case "png": case "jpg": case "jpeg": case "gif": case "webp": case "svg": case "ico": return ContentType.IMAGE;
            case "woff": case "woff2": case "ttf": case "otf": case "eot": return ContentType.FONT;
            case "html": case "htm": return ContentType.SUBDOCUMENT;
        }
        accept = accept == null ? "" : accept;
        if (accept.startsWith("image/")) return ContentType.IMAGE;
        if (accept.startsWith("text/css")) return ContentType.STYLESHEET;
        if (accept.startsWith("text/html")) return ContentType.SUBDOCUMENT;
        return ContentType.OTHER;
    }
}
