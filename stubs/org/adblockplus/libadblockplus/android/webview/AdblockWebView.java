// Stand-in for libadblockplus-android (org.adblockplus): a WebView that blocks the requests the app's filter list names.
package org.adblockplus.libadblockplus.android.webview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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
}
