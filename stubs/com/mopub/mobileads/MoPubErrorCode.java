// Stand-in for MoPub (ad service): why a banner did not load.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
