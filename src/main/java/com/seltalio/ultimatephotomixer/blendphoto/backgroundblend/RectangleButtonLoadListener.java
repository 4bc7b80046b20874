/*
 * Gets the outcome of the rectangle item's Glide request. A failure is ignored. A ready resource
 * is wrapped in RectangleButtonUiRunnable and posted to the activity's UI thread.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class RectangleButtonLoadListener implements RequestListener {
    final RectangleButtonClickListener clickListener;

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        // false leaves the failure to Glide's normal handling, and the activity gets nothing.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // The callback may arrive off the main thread, so applying the mask is deferred to
        // runOnUiThread.
        this.clickListener.adapter.activity.runOnUiThread(new RectangleButtonUiRunnable(this, resource));
        return false;
    }

    RectangleButtonLoadListener(RectangleButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
