// Stand-in for Google Mobile Ads' interstitial (not served by any registry here; ads are not
// rebuilt). It never loads, so isLoaded() stays false and the screens go straight on.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * This requests nothing, unlike the library, so isLoading() also stays false.
     */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
