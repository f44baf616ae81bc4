// Stand-in for libadblockplus-android (org.adblockplus): the client AdblockWebView puts around the app's own.
package org.adblockplus.libadblockplus.android.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;

/**
 * Answers a sub-resource that the filter list names as an ad with an empty response while ad
 * blocking is on, and reports it on the main thread; everything else goes to the app's client.
 */
class AdblockWebViewClient extends WebViewClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final AdblockWebView view;
    /**
     * Only the callbacks overridden below reach this client; others, such as onRenderProcessGone
     * or onReceivedClientCertRequest, run WebViewClient's defaults here.
     */
    final WebViewClient client;

    AdblockWebViewClient(AdblockWebView view, WebViewClient client) {
        this.view = view;
        this.client = client != null ? client : new WebViewClient();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        final String url = request.getUrl().toString();
        if (view.isAdblockEnabled() && !request.isForMainFrame()
                && AdblockFilters.get(view.getContext()).isAd(url)) {
            final AdblockFilters.ContentType type = AdblockFilters.typeOf(url, request.getRequestHeaders().get("Accept"));
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (view.blockedListener != null) {
                        view.blockedListener.onAdBlocked(url, type);
                    }
                }
            });
            return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
        }
        return client.shouldInterceptRequest(webView, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return client.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        return client.shouldOverrideUrlLoading(webView, request);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        client.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        client.onPageFinished(webView, url);
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        client.onLoadResource(webView, url);
    }

    @Override
    public void onPageCommitVisible(WebView webView, String url) {
        client.onPageCommitVisible(webView, url);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        client.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        client.onReceivedError(webView, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response) {
        client.onReceivedHttpError(webView, request, response);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        client.onReceivedSslError(webView, handler, error);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler handler, String host, String realm) {
        client.onReceivedHttpAuthRequest(webView, handler, host, realm);
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        client.doUpdateVisitedHistory(webView, url, isReload);
    }
}
