// Stand-in for the Audience Network SDK: callbacks of an ad load, each empty until overridden.
package com.facebook.ads;

public abstract class AbstractAdListener {
    public void onAdLoaded(Ad ad) {
    }

    public void onError(Ad ad, AdError error) {
    }
}
