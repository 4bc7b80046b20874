package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.graphics.drawable.Drawable;

/**
 * Runs on the UI thread and sets the loaded image on the button at the clicked position of this
 * adapter.
 */
class LandscapeBlendActivity$RectangleButtonRecyclerAdapter$1$1$1 implements Runnable {
    final LandscapeBlendActivity$RectangleButtonRecyclerAdapter$1$1 requestListener;
    final Object val$resource;

    LandscapeBlendActivity$RectangleButtonRecyclerAdapter$1$1$1(LandscapeBlendActivity$RectangleButtonRecyclerAdapter$1$1 requestListener, Object obj) {
        this.requestListener = requestListener;
        this.val$resource = obj;
    }

    @Override
    public void run() {
        LandscapeBlendActivity$RectangleButtonRecyclerAdapter$1 clickListener = this.requestListener.clickListener;
        // The resource is cast to Drawable, so the request must yield a Drawable or this line
        // throws.
        clickListener.adapter.activity.applyShapeMask((Drawable) this.val$resource, clickListener.val$position);
    }
}
