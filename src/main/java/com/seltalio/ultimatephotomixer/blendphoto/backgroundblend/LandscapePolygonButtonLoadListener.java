/*
 * Forms the middle link between the click listener's Glide request and the UI update. On success
 * it wraps the resource in a LandscapePolygonButtonUiRunnable and posts it to the activity's UI
 * thread; on failure it does nothing. It holds only the click listener, through which the runnable
 * later finds the activity and position.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Listens for the result of the button image load that the click listener started for one
 * position.
 */
class LandscapePolygonButtonLoadListener implements RequestListener {
    /**
     * Shared with the runnable, which reads the adapter and position from it.
     */
    final LandscapePolygonButtonClickListener clickListener;

    LandscapePolygonButtonLoadListener(LandscapePolygonButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        // Returning false lets Glide handle the failure; no image is posted, so the button keeps
        // what it shows.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // With submit() the callback can arrive off the UI thread, so the button update is posted
        // to it.
        this.clickListener.adapter.activity.runOnUiThread(new LandscapePolygonButtonUiRunnable(this, resource));
        // Returning false also lets Glide go on to deliver the resource to the request's own
        // target after this callback.
        return false;
    }
}
