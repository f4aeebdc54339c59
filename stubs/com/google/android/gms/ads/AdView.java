// Stand-in for the Google Mobile Ads SDK's banner view: it stays hidden until loadAd, then shows a
// plain grey placeholder strip where the banner would be. No ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void loadAd(AdRequest adRequest) {
        setBackgroundColor(Color.LTGRAY);
        setVisibility(VISIBLE);
    }
}
