/*
 * Receives the outcome of the load that one LandscapeCircleButtonClickListener started. A failure
 * is left to Glide, while a ready resource is handed to a LandscapeCircleButtonUiRunnable on the
 * UI thread. The raw RequestListener type makes the resource an Object.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Receives the result of the button image load that the click listener started for one position.
 */
class LandscapeCircleButtonLoadListener implements RequestListener {
    /**
     * Through this field the runnable can reach the adapter, its activity and the clicked
     * position.
     */
    final LandscapeCircleButtonClickListener clickListener;

    LandscapeCircleButtonLoadListener(LandscapeCircleButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        // Returning false leaves failure handling to Glide; nothing is posted, so the button keeps
        // its current image.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // The load was started with submit(), so this callback may be off the UI thread. The view
        // update is posted to it instead.
        this.clickListener.adapter.activity.runOnUiThread(new LandscapeCircleButtonUiRunnable(this, resource));
        // Returning false lets Glide also complete the request's own target, the future from
        // submit().
        return false;
    }
}
