/*
 * Layout view that resizes its list when native ad placement events arrive. The list takes full
 * width and wraps its content when an ad loads, and shrinks to a 5-pixel strip when an ad is
 * removed. setHighlighted also records the highlight state in visible.
 */
package com.elrinex.ambrowser.home;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.elrinex.ambrowser.core.base.KLinearLayout;
import com.mopub.nativeads.MoPubNativeAdLoadedListener;

public class HomeAdsView extends KLinearLayout implements MoPubNativeAdLoadedListener {

    boolean visible;
    private ListView listView;

    @Override
    public void setHighlighted(boolean isActive) {
        super.setHighlighted(isActive);

        try {
            visible = isActive;
        }catch (Exception e){

        }

    }

    public void setMode(int mode) {

    }

    @Override
    public void onAdLoaded(int position) {
        // The position argument is not consulted, so any ad load resizes the whole list the same
        // way.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(lp);
    }

    @Override
    public void onAdRemoved(int position) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                5);
        listView.setLayoutParams(lp);
    }

    protected HomeAdsView() {
        super(null);
    }
}
