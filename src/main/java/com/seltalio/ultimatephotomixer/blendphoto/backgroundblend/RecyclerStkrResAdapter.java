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

/**
 * Shows drawable resource icons. A click reports the position and the resource id.
 */
public class RecyclerStkrResAdapter extends RecyclerView.Adapter<RecyclerStkrResAdapter.ViewHolder> {
    private final int[] iconDataset;
    public Context ctx;
    private OnItemClickListener listener;

    public RecyclerStkrResAdapter(Context context, int[] iArr) {
        this.ctx = context;
        this.iconDataset = iArr;
    }

    @Override
    public int getItemCount() {
        return this.iconDataset.length;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Each bind decodes the resource again at 150x150, center-cropped, with disk and memory
        // caching off. no_image shows while loading and on failure.
        Glide.with(this.ctx)
                .load(Integer.valueOf(this.iconDataset[i]))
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
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_list_item, viewGroup, false));
    }

    /**
     * This must be set before the first click, because onClick calls it unchecked.
     */
    public void setListner(OnItemClickListener listner) {
        this.listener = listner;
    }

    public interface OnItemClickListener {
        void onImageClick(int i, int i2);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.imageView1);
            this.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the layout position at click time, so the reported position and id
                    // match what is shown now.
                    RecyclerStkrResAdapter.this.listener.onImageClick(getLayoutPosition(), iconDataset[getLayoutPosition()]);
                }
            });
        }
    }
}
