// Stand-in for MoPub (ad service): told when a native ad is put in or taken out of a list.
package com.mopub.nativeads;

public interface MoPubNativeAdLoadedListener {

    void onAdLoaded(int position);

    void onAdRemoved(int position);
}
