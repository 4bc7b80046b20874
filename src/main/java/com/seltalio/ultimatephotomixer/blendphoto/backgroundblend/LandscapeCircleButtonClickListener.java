/*
 * Handles a tap on one item of the landscape screen's circle-button list. It starts a Glide load
 * of that item's imageId through submit(), which does not deliver to a view.
 * LandscapeCircleButtonLoadListener then receives the result and posts it to the UI thread. The
 * adapter's activity and items are read at click time, not when the listener is built.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.annotation.SuppressLint;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.seltalio.ultimatephotomixer.R;

/**
 * Loads the image of the clicked item and hands it to the activity for that button.
 */
class LandscapeCircleButtonClickListener implements View.OnClickListener {
    /**
     * The adapter provides the activity, used as Glide's context, and the item list.
     */
    final LandscapeBlendActivity.CircleButtonRecyclerAdapter adapter;
    /**
     * Position captured when the click listener was created; it must still be a valid index into
     * items when the click happens.
     */
    final int position;

    LandscapeCircleButtonClickListener(LandscapeBlendActivity.CircleButtonRecyclerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @SuppressLint({"CheckResult"})
    public void onClick(View view) {
        // The item's imageId is loaded as a resource id, with loadingsticker as the error image.
        RequestBuilder requestBuilder = Glide.with(this.adapter.activity).load(this.adapter.items.get(this.position).imageId).apply(new RequestOptions().error(R.drawable.loadingsticker));
        requestBuilder.listener(new LandscapeCircleButtonLoadListener(this));
        // The future returned by submit() is dropped, hence the CheckResult suppression; the
        // result arrives only through the listener.
        requestBuilder.submit();
    }
}
