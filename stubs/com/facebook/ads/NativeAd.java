// Stand-in for the Audience Network SDK's native ad: there is no ad service in this build, so
// every load reports an error to the listener.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private AbstractAdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AbstractAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, new AdError("No ad service in this build"));
        }
    }
}
