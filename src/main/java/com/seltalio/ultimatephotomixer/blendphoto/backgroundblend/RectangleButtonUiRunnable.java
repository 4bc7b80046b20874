/*
 * Runs on the UI thread with a loaded rectangle image. It casts the resource to a Drawable and
 * hands it, with the tapped position, to applyMaskShape.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.graphics.drawable.Drawable;

class RectangleButtonUiRunnable implements Runnable {
    final RectangleButtonLoadListener loadListener;
    final Object resource;

    @Override
    public void run() {
        this.loadListener.clickListener.adapter.activity.applyMaskShape((Drawable) this.resource, this.loadListener.clickListener.position);
    }

    RectangleButtonUiRunnable(RectangleButtonLoadListener loadListener, Object resource) {
        this.loadListener = loadListener;
        this.resource = resource;
    }

}
