/*
 * Binds the background strip of the blend screens. Each holder inflates category_item and shows
 * either the gallery tile or an image tile. Both are wired to the same click handler, which
 * reports the view and its adapter position. The item count equals the array length, so paths[0]
 * is never shown.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.seltalio.ultimatephotomixer.R;
import com.seltalio.ultimatephotomixer.blendphoto.Constant;

/**
 * The background strip of the blend screens. Position 0 is the gallery tile (llgalleryicon);
 * every other position shows the asset paths[position] (imageView). A tap hands the tapped view
 * and its position to the callback.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.TileHolder> {
    private final Context context;
    private final String[] paths;
    private final CategoryClickCallback callback;

    public CategoryAdapter(Context context, String[] paths, CategoryClickCallback callback) {
        this.context = context;
        this.paths = paths;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return paths.length;
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false));
    }

    /**
     * Visibility is set on every bind because holders are recycled between the gallery position
     * and image positions.
     */
    @Override
    public void onBindViewHolder(TileHolder holder, int position) {
        boolean gallery = position == 0;
        holder.galleryTile.setVisibility(gallery ? View.VISIBLE : View.GONE);
        holder.imageView.setVisibility(gallery ? View.GONE : View.VISIBLE);
        if (!gallery) {
            // The asset path is Constant.assetPathPrefix followed by the array entry, loaded by
            // Glide into the recycled view.
            Glide.with(context).load(Constant.assetPathPrefix + paths[position]).into(holder.imageView);
        }
    }

    public interface CategoryClickCallback {
        void onItemClick(View view, int position);
    }

    class TileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final View galleryTile;
        final ImageView imageView;

        TileHolder(View view) {
            super(view);
            galleryTile = view.findViewById(R.id.llgalleryicon);
            imageView = view.findViewById(R.id.imageView);
            // Both views get the listener, but only the visible one can be tapped.
            galleryTile.setOnClickListener(this);
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time, so it stays right after items shift.
            callback.onItemClick(view, getAdapterPosition());
        }
    }
}
