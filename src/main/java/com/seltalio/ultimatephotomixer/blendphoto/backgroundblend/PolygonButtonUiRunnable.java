/*
 * Runs on the UI thread for a loaded polygon image. It casts the resource to a Drawable and passes
 * it, with the item position, to applyMaskShape.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.graphics.drawable.Drawable;

class PolygonButtonUiRunnable implements Runnable {
    final PolygonButtonLoadListener loadListener;
    final Object resource;

    @Override
    public void run() {
        this.loadListener.clickListener.adapter.activity.applyMaskShape((Drawable)this.resource, this.loadListener.clickListener.position);
    }

    PolygonButtonUiRunnable(PolygonButtonLoadListener loadListener, Object resource) {
        this.loadListener = loadListener;
        this.resource = resource;
    }

}
