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
class LandscapeBlendActivity$PolygonButtonRecyclerAdapter$1 implements View.OnClickListener {
    final LandscapeBlendActivity.PolygonButtonRecyclerAdapter adapter;
    /**
     * Position fixed when this listener was made; it must still be a valid index into items at
     * click time.
     */
    final int val$position;

    LandscapeBlendActivity$PolygonButtonRecyclerAdapter$1(LandscapeBlendActivity.PolygonButtonRecyclerAdapter polygonButtonRecyclerAdapter, int i) {
        this.adapter = polygonButtonRecyclerAdapter;
        this.val$position = i;
    }

    @Override
    @SuppressLint({"CheckResult"})
    public void onClick(View view) {
        // imageId is loaded as a resource id, and loadingsticker is set as the error image.
        RequestBuilder apply = Glide.with(this.adapter.activity).load(Integer.valueOf(this.adapter.items.get(this.val$position).imageId)).apply(new RequestOptions().error(R.drawable.loadingsticker));
        apply.listener(new LandscapeBlendActivity$PolygonButtonRecyclerAdapter$1$1(this));
        // The future from submit() is ignored, hence the CheckResult suppression; only the
        // listener receives the loaded image.
        apply.submit();
    }
}
