/*
 * Executes on the UI thread for a loaded diagonal image. It casts the stored resource to a
 * Drawable and passes it, with the tapped position, to applyMaskShape.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.graphics.drawable.Drawable;

class DiagonalButtonUiRunnable implements Runnable {
    final DiagonalButtonLoadListener loadListener;
    final Object resource;

    @Override
    public void run() {
        this.loadListener.clickListener.adapter.activity.applyMaskShape((Drawable) this.resource, this.loadListener.clickListener.position);
    }

    DiagonalButtonUiRunnable(DiagonalButtonLoadListener loadListener, Object resource) {
        this.loadListener = loadListener;
        this.resource = resource;
    }

}
