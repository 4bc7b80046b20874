/*
 * Runs on the UI thread with the resource loaded for a circle item. It casts the resource to a
 * Drawable and passes it, with that item's position, to the activity's applyMaskShape.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.graphics.drawable.Drawable;

class CircleButtonUiRunnable implements Runnable {
    final CircleButtonLoadListener loadListener;
    final Object resource;

    @Override
    public void run() {
        this.loadListener.clickListener.adapter.activity.applyMaskShape((Drawable) this.resource, this.loadListener.clickListener.position);
    }

    CircleButtonUiRunnable(CircleButtonLoadListener loadListener, Object resource) {
        this.loadListener = loadListener;
        this.resource = resource;
    }

}
