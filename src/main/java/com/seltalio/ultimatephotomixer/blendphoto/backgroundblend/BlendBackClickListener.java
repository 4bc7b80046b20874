/*
 * Captures one adapter row, which is its view holder, its BlendBackModel and a BlendBackOption,
 * when the row is bound. On each tap it forwards all of them, plus the tapped view, to the
 * adapter's onItemSelected. The adapter therefore decides what selecting a background does, and
 * this class holds no logic of its own.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seltalio.ultimatephotomixer.blendphoto.model.BlendBackModel;

public final class BlendBackClickListener implements View.OnClickListener {
    private final Activity_Photo_Blend.OnlineImageAdapter adapter;
    private final RecyclerView.ViewHolder viewHolder;
    private final BlendBackModel model;
    private final Activity_Photo_Blend.OnlineImageAdapter.BlendBackOption option;

    @Override
    public final void onClick(View it) {
        // The same four arguments are passed on every tap, because they are fixed when the
        // listener is built.
        this.adapter.onItemSelected(this.viewHolder, this.model, this.option, it);
    }

    public BlendBackClickListener(Activity_Photo_Blend.OnlineImageAdapter adapter, RecyclerView.ViewHolder viewHolder, BlendBackModel model, Activity_Photo_Blend.OnlineImageAdapter.BlendBackOption option) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.model = model;
        this.option = option;
    }

}
