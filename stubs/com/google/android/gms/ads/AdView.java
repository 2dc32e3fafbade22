// Stand-in for Google Mobile Ads' AdView (banner): an empty frame; no ad is served, so every load reports no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // The library throws IllegalStateException when the ad size or unit id is unset; this stub
        // never checks.
        AdListener.postNoFill(adListener);
    }
}
