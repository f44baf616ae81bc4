/*
 * Main browser activity built on BrowserActivity that adds cookie preference handling, tab saving
 * on pause and a banner ad shown over web pages. onCreate binds the banner containers, hides the
 * banner and configures the ad view. resumeBanner requests an ad with autorefresh only while the
 * home page is not shown, and pauseBanner hides the banner and stops refresh. The ad listener
 * shows the banner when an ad loads and hides it when loading fails. A panic intent shuts the
 * browser down instead of being handled.
 */
package com.elrinex.ambrowser.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.anthonycr.bonsai.Observable;
import com.anthonycr.bonsai.OnSubscribe;
import com.anthonycr.bonsai.Subscriber;
import com.elrinex.ambrowser.utils.Logger;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.galdanix.browser.R;

public class MainActivity extends BrowserActivity implements MoPubView.BannerAdListener {

    @Override
    public Observable<Void> applyPreferences() {
        Log.d("BrowserActivity", "METHOD -> updateCookiePreference: ");
        // Take advantage of the system facilities to update cookie preferences
        return Observable.create(new OnSubscribe<Void>() {
            @Override
            public void onSubscribe(Subscriber<Void> subscriber) {
                CookieManager cookieManager = CookieManager.getInstance();
                // Before Lollipop, the CookieSyncManager instance is created before cookie
                // settings are changed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.createInstance(MainActivity.this);
                }
                cookieManager.setAcceptCookie(BrowserActivity.settings.getCookies());
                subscriber.onComplete();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Banner Ads
        bannerLayout = (RelativeLayout) findViewById(R.id.rlBannerWeb);
        bottomBar = (RelativeLayout) findViewById(R.id.rlBannerAll);
        adContainer = (LinearLayout) findViewById(R.id.lnBannerClose);
        // The activity is the click listener here, through the OnClickListener it inherits.
        adContainer.setOnClickListener(this);
        // Hidden until onBannerLoaded shows it, so no empty space appears before an ad arrives.
        bannerLayout.setVisibility(View.GONE);

        setupAdView();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // A panic intent skips both handleIntent and the base onNewIntent.
        if (isPanicIntent(intent)) {
            shutdownBrowser();
        } else {
            Logger.info("Loading from external", "onNewIntent: ");
            handleIntent(intent);

            super.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saving on each pause stores the open tabs whenever the activity leaves the foreground.
        saveTabs();
    }

    @Override
    public void resumeBanner() {
        // homeShown is kept by BrowserActivity. While the home page shows, no banner is requested
        // and autorefresh stays as it was.
        if(!homeShown){
            loadBanner(getString(R.string.ad_unit_id_banner_website), null);
            adView.setAutorefreshEnabled(true);
        }
    }

    @Override
    public void pauseBanner() {
        if(bannerLayout != null){
            bannerLayout.setVisibility(View.GONE);
        }
        if(adView != null){
            adView.setAutorefreshEnabled(false);
        }
    }

    private void setupAdView() {

        adView = (MoPubView)findViewById(R.id.banner_mopubview);
        // The cast requires the ad view to sit in a LinearLayout. Width and height come from
        // dimension resources in pixels and are truncated to int.
        LinearLayout.LayoutParams adParams = (LinearLayout.LayoutParams) adView.getLayoutParams();
        adParams.width = (int) getResources().getDimension(R.dimen.banner_width);
        adParams.height = (int) getResources().getDimension(R.dimen.banner_height);
        adView.setLayoutParams(adParams);
        adView.setBannerAdListener(this);
    }

    private void loadBanner(String adUnitID, String keywords){
        //MoPub Banner
        adView.setAdUnitId(adUnitID);
        adView.setKeywords(keywords);
        adView.loadAd();
    }

    /***
     * Ad Listener
     */

    @Override
    public void onBannerLoaded(MoPubView banner) {
        bannerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        // Hiding on failure removes the banner area rather than leaving an empty slot.
        bannerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        Log.d("BrowserActivity", "Banner clicked");
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        Log.d("BrowserActivity", "Banner expanded");
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        Log.d("BrowserActivity", "Banner collapsed");
    }

}
