package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.graphics.drawable.Drawable;

/**
 * Runs on the UI thread and puts the loaded image on the button at the position that was clicked.
 */
class LandscapeBlendActivity$CircleButtonRecyclerAdapter$1$1$1 implements Runnable {
    final LandscapeBlendActivity$CircleButtonRecyclerAdapter$1$1 requestListener;
    final Object val$resource;

    LandscapeBlendActivity$CircleButtonRecyclerAdapter$1$1$1(LandscapeBlendActivity$CircleButtonRecyclerAdapter$1$1 requestListener, Object obj) {
        this.requestListener = requestListener;
        this.val$resource = obj;
    }

    @Override
    public void run() {
        LandscapeBlendActivity$CircleButtonRecyclerAdapter$1 clickListener = this.requestListener.clickListener;
        // The resource is cast to Drawable, so the load must produce a Drawable or this cast
        // throws.
        clickListener.adapter.activity.applyShapeMask((Drawable) this.val$resource, clickListener.val$position);
    }
}
