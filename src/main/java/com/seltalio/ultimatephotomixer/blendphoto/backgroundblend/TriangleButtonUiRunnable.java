/*
 * Runs on the UI thread for a loaded triangle image. It casts the resource to a Drawable and
 * passes it, with the item position, to applyMaskShape.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.graphics.drawable.Drawable;

class TriangleButtonUiRunnable implements Runnable {
    final TriangleButtonLoadListener loadListener;
    final Object resource;

    @Override
    public void run() {
        this.loadListener.clickListener.adapter.activity.applyMaskShape((Drawable)this.resource, this.loadListener.clickListener.position);
    }

    TriangleButtonUiRunnable(TriangleButtonLoadListener loadListener, Object resource) {
        this.loadListener = loadListener;
        this.resource = resource;
    }

}
