/*
 * The last step of the diagonal button chain. It runs on the UI thread, follows the load listener
 * back to its click listener, and passes the loaded drawable with that listener's position to
 * applyShapeMask.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.graphics.drawable.Drawable;

/**
 * Runs on the UI thread and sets the loaded image on the button at the clicked position of this
 * adapter.
 */
class LandscapeDiagonalButtonUiRunnable implements Runnable {
    final LandscapeDiagonalButtonLoadListener loadListener;
    /**
     * The result from onResourceReady, kept untyped until run casts it.
     */
    final Object resource;

    LandscapeDiagonalButtonUiRunnable(LandscapeDiagonalButtonLoadListener loadListener, Object resource) {
        this.loadListener = loadListener;
        this.resource = resource;
    }

    @Override
    public void run() {
        // The position comes from the click listener, so it is the one captured when the button
        // was bound.
        LandscapeDiagonalButtonClickListener clickListener = this.loadListener.clickListener;
        // The resource is cast to Drawable, so the request must yield a Drawable or this line
        // throws.
        clickListener.adapter.activity.applyShapeMask((Drawable) this.resource, clickListener.position);
    }
}
