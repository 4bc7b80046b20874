/*
 * Reaches the activity and the clicked position through the load listener's click listener, then
 * passes the loaded resource with that position to the activity's applyShapeMask. No state is kept
 * beyond the two fields set at construction.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.graphics.drawable.Drawable;

/**
 * Runs on the UI thread and puts the loaded image on the button at the position that was clicked.
 */
class LandscapeCircleButtonUiRunnable implements Runnable {
    final LandscapeCircleButtonLoadListener loadListener;
    /**
     * The result handed over by the load listener, held untyped until the cast in run.
     */
    final Object resource;

    LandscapeCircleButtonUiRunnable(LandscapeCircleButtonLoadListener loadListener, Object resource) {
        this.loadListener = loadListener;
        this.resource = resource;
    }

    @Override
    public void run() {
        // The position is read from the click listener rather than stored here, so it is the one
        // fixed when that listener was made.
        LandscapeCircleButtonClickListener clickListener = this.loadListener.clickListener;
        // The resource is cast to Drawable, so the load must produce a Drawable or this cast
        // throws.
        clickListener.adapter.activity.applyShapeMask((Drawable) this.resource, clickListener.position);
    }
}
