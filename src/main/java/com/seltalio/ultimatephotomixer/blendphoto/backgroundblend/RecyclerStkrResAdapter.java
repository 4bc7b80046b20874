/*
 * Displays a fixed array of drawable resource IDs as images loaded through Glide, one per
 * position. Clicks go to a single OnItemClickListener with both the row position and that row's
 * resource ID, so callers need not keep their own copy of the array.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltalio.ultimatephotomixer.R;

public class RecyclerStkrResAdapter extends RecyclerView.Adapter<RecyclerStkrResAdapter.ViewHolder> {
    /**
     * Drawable resource IDs; the array length is the item count and each index maps to one row.
     */
    private final int[] iconDataset;
    public Context ctx;
    /**
     * Must be set through setListener before any image is tapped, because the click handler calls
     * it without a null check.
     */
    private OnItemClickListener listener;

    public RecyclerStkrResAdapter(Context context, int[] iconDataset) {
        this.ctx = context;
        this.iconDataset = iconDataset;
    }

    @Override
    public int getItemCount() {
        return this.iconDataset.length;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Loads a 60 percent thumbnail first, then the resource scaled and center-cropped to 150
        // by 150, skipping both memory and disk caches; no_image shows while loading and on
        // failure.
        Glide.with(this.ctx)
                .load(this.iconDataset[position])
                .thumbnail(0.6f)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontAnimate()
                .override(150, 150)
                .centerCrop()
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(viewHolder.imageView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_list_item, viewGroup, false));
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onImageClick(int position, int resourceId);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.imageView1);
            // The listener is attached once per holder, so it reads getLayoutPosition() at click
            // time rather than a position saved at bind.
            this.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecyclerStkrResAdapter.this.listener.onImageClick(getLayoutPosition(), iconDataset[getLayoutPosition()]);
                }
            });
        }
    }
}
