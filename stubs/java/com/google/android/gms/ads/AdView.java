// Stand-in for the Google Mobile Ads SDK: a banner view that never shows an ad and stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignored in this stub; the SDK needs it set before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /** No ad service: nothing is loaded and the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
