/*
 * On a tap, starts a Glide load of the rectangle item's image resource at the stored position,
 * with a placeholder drawable on error. RectangleButtonLoadListener takes the result and posts
 * RectangleButtonUiRunnable, which calls the activity's applyMaskShape.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.annotation.SuppressLint;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.seltalio.ultimatephotomixer.R;

class RectangleButtonClickListener implements View.OnClickListener {
    final Activity_Photo_Blend.RectangleButtonRecyclerAdapter adapter;
    /**
     * Position in adapter.items; it is read when the user taps, so the list must still contain
     * that index.
     */
    final int position;

    @Override
    @SuppressLint({"CheckResult"})
    public final void onClick(View it) {
        RequestBuilder requestBuilder = Glide.with(this.adapter.activity).load(this.adapter.items.get(position).imageId).apply((new RequestOptions()).error(R.drawable.loadingsticker));
        requestBuilder.listener(new RectangleButtonLoadListener(this));
        // submit() has no view target, so the resource reaches the activity only through the
        // listener set above.
        requestBuilder.submit();
    }

    RectangleButtonClickListener(Activity_Photo_Blend.RectangleButtonRecyclerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

}
