// Stand-in for libadblockplus-android (org.adblockplus): a plain WebView for now; no filtering yet.
package org.adblockplus.libadblockplus.android.webview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdblockWebView extends WebView {

    public AdblockWebView(Context context) {
        super(context);
    }

    public AdblockWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Handed on from the activity; nothing here waits for a result yet. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
