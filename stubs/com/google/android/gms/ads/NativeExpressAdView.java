// Stand-in for Google Mobile Ads' NativeExpressAdView: the same empty frame as the banner; loads report no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Extends AdView here, while in the library both views extend BaseAdView.
 */
public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
