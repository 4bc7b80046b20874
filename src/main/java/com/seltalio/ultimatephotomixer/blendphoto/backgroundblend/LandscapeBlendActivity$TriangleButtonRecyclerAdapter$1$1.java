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
class LandscapeBlendActivity$TriangleButtonRecyclerAdapter$1$1 implements RequestListener {
    final LandscapeBlendActivity$TriangleButtonRecyclerAdapter$1 clickListener;

    LandscapeBlendActivity$TriangleButtonRecyclerAdapter$1$1(LandscapeBlendActivity$TriangleButtonRecyclerAdapter$1 triangleButtonRecyclerAdapter) {
        this.clickListener = triangleButtonRecyclerAdapter;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException glideException, Object obj, Target target, boolean z) {
        // Returning false lets Glide handle the failure; no image is posted, so the button keeps
        // what it shows.
        return false;
    }

    @Override
    public boolean onResourceReady(Object obj, Object obj2, Target target, DataSource dataSource, boolean z) {
        // With submit() the callback can arrive off the UI thread, so the button update is posted
        // to it.
        this.clickListener.adapter.activity.runOnUiThread(new LandscapeBlendActivity$TriangleButtonRecyclerAdapter$1$1$1(this, obj));
        return false;
    }
}
