/*
 * Starts an image load for one list item when its button is clicked. onClick looks up the item at
 * the stored position and builds a Glide request tied to the adapter's activity. It then attaches
 * a LandscapePolygonButtonLoadListener that keeps a reference back to this object, and submits the
 * request. That load listener posts a LandscapePolygonButtonUiRunnable, which reads the adapter
 * and position back from here and hands the drawable to the activity's applyShapeMask.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.annotation.SuppressLint;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.seltalio.ultimatephotomixer.R;

/**
 * Click handler that loads the clicked item's image and passes it to the activity for that button.
 */
class LandscapePolygonButtonClickListener implements View.OnClickListener {
    /**
     * Supplies both the item list looked up on click and the activity that the request and its
     * later UI update are tied to.
     */
    final LandscapeBlendActivity.PolygonButtonRecyclerAdapter adapter;
    /**
     * Position fixed when this listener was made; it must still be a valid index into items at
     * click time.
     */
    final int position;

    LandscapePolygonButtonClickListener(LandscapeBlendActivity.PolygonButtonRecyclerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @SuppressLint({"CheckResult"})
    public void onClick(View view) {
        // imageId is loaded as a resource id, and loadingsticker is set as the error image.
        RequestBuilder requestBuilder = Glide.with(this.adapter.activity).load(this.adapter.items.get(this.position).imageId).apply(new RequestOptions().error(R.drawable.loadingsticker));
        // The listener is attached before submit so it is in place when the result arrives; it
        // reaches the adapter and position only through this object.
        requestBuilder.listener(new LandscapePolygonButtonLoadListener(this));
        // The future from submit() is ignored, hence the CheckResult suppression; only the
        // listener receives the loaded image.
        requestBuilder.submit();
    }
}
