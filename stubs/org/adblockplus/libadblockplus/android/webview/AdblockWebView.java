// Stand-in for libadblockplus-android (org.adblockplus): a WebView that blocks the requests the app's filter list names.
package org.adblockplus.libadblockplus.android.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class AdblockWebView extends WebView {

    public AdblockWebView(Context context) {
        super(context);
    }

    public AdblockWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Told on the main thread of each request answered empty as an ad. */
    public interface OnAdBlockedListener {
        void onAdBlocked(String url, AdblockFilters.ContentType type);
    }

    private volatile boolean adblockEnabled = true;
    OnAdBlockedListener blockedListener;

    /** The app's client gets every call; ad requests are answered before it sees them. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(new AdblockWebViewClient(this, client));
    }

    public void setAdblockEnabled(boolean enabled) {
        adblockEnabled = enabled;
    }

    public boolean isAdblockEnabled() {
        return adblockEnabled;
    }

    public void setOnAdBlockedListener(OnAdBlockedListener listener) {
        blockedListener = listener;
    }

    /** Handed on from the activity; nothing here waits for a result yet. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // Find in page: the query is counted in the text of the page shown (fetched from its URL) and
    // the matches go to the find listener as a WebView reports them (active -1 when none).
    private FindListener findListener;
    private String findQuery = "";
    private int findActive;
    private int findTotal;

    @Override
    public void setFindListener(FindListener listener) {
        super.setFindListener(listener);
        findListener = listener;
    }

    /**
     * Unlike WebView's own find, nothing is highlighted in the page, and the count comes from a
     * fresh download of the URL without the WebView's cookies, so text a script adds or a login
     * reveals is not counted; super.findAllAsync is never called.
     */
    @Override
    public void findAllAsync(final String find) {
        findQuery = find;
        final String url = getUrl();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int total = countMatches(pageText(url), find);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (find.equals(findQuery)) {
                            findTotal = total;
                            findActive = total > 0 ? 0 : -1;
                            reportFind();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Only moves the counter here; WebView's own findNext also scrolls to and highlights the
     * match.
     */
    @Override
    public void findNext(boolean forward) {
        if (findTotal > 0) {
            findActive = (findActive + (forward ? 1 : findTotal - 1)) % findTotal;
            reportFind();
        }
    }

    private void reportFind() {
        if (findListener != null) {
            findListener.onFindResultReceived(findActive, findTotal, true);
        }
    }

    private static String pageText(String url) {
        try (InputStream in = new URL(url).openStream()) {
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return Html.fromHtml(html.replaceAll("(?is)<(head|script|style)\\b.*?</\\1>", " ")).toString();
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    private static int countMatches(String text, String find) {
        String page = text.toLowerCase();
        String query = find.toLowerCase();
        int count = 0;
        for (int i = page.indexOf(query); !query.isEmpty() && i >= 0; i = page.indexOf(query, i + query.length())) {
            count++;
        }
        return count;
    }
}
