// Stand-in for Google Mobile Ads' listener (not served by any registry here; ads are not
// rebuilt). The stand-in ads never call it.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
