// Stand-in for Facebook Audience Network (ad service): an ad request.
package com.facebook.ads;

public interface Ad {
}
