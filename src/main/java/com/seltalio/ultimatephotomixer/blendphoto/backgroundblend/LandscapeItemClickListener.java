package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Binds one holder and item to a click so the adapter's onImageClick receives them together with
 * the tapped view.
 */
public final class LandscapeItemClickListener implements View.OnClickListener {
    private final LandscapeBlendActivity.LandscapeButtonAdapter adapter;
    private final RecyclerView.ViewHolder viewHolder;
    private final LandscapeBlendActivity.LandscapeButtonAdapter.ButtonItem item;

    @Override
    public final void onClick(View it) {
        this.adapter.onImageClick(this.viewHolder, this.item, it);
    }

    public LandscapeItemClickListener(LandscapeBlendActivity.LandscapeButtonAdapter adapter, RecyclerView.ViewHolder viewHolder, LandscapeBlendActivity.LandscapeButtonAdapter.ButtonItem item) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.item = item;
    }

}
