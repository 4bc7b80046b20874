// Stand-in for Google Mobile Ads' banner view (not served by any registry here; ads are not
// rebuilt). A plain View that never loads an ad, so its listener is never told of one.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * This extends View, whereas the library's AdView is a ViewGroup.
 */
public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }
}
