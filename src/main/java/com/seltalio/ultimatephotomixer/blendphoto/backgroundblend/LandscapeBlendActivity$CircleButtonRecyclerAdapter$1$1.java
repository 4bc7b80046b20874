package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Receives the result of the button image load that the click listener started for one position.
 */
class LandscapeBlendActivity$CircleButtonRecyclerAdapter$1$1 implements RequestListener {
    final LandscapeBlendActivity$CircleButtonRecyclerAdapter$1 clickListener;

    LandscapeBlendActivity$CircleButtonRecyclerAdapter$1$1(LandscapeBlendActivity$CircleButtonRecyclerAdapter$1 circleButtonRecyclerAdapter) {
        this.clickListener = circleButtonRecyclerAdapter;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException glideException, Object obj, Target target, boolean z) {
        // Returning false leaves failure handling to Glide; nothing is posted, so the button keeps
        // its current image.
        return false;
    }

    @Override
    public boolean onResourceReady(Object obj, Object obj2, Target target, DataSource dataSource, boolean z) {
        // The load was started with submit(), so this callback may be off the UI thread. The view
        // update is posted to it instead.
        this.clickListener.adapter.activity.runOnUiThread(new LandscapeBlendActivity$CircleButtonRecyclerAdapter$1$1$1(this, obj));
        return false;
    }
}
