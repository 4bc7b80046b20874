package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.graphics.drawable.Drawable;

/**
 * Runs on the UI thread and sets the loaded image on the button at the clicked position of this
 * adapter.
 */
class LandscapeBlendActivity$DiagonalButtonRecyclerAdapter$1$1$1 implements Runnable {
    final LandscapeBlendActivity$DiagonalButtonRecyclerAdapter$1$1 requestListener;
    final Object val$resource;

    LandscapeBlendActivity$DiagonalButtonRecyclerAdapter$1$1$1(LandscapeBlendActivity$DiagonalButtonRecyclerAdapter$1$1 requestListener, Object obj) {
        this.requestListener = requestListener;
        this.val$resource = obj;
    }

    @Override
    public void run() {
        LandscapeBlendActivity$DiagonalButtonRecyclerAdapter$1 clickListener = this.requestListener.clickListener;
        // The resource is cast to Drawable, so the request must yield a Drawable or this line
        // throws.
        clickListener.adapter.activity.applyShapeMask((Drawable) this.val$resource, clickListener.val$position);
    }
}
