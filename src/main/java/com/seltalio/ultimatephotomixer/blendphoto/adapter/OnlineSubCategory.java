/*
 * Shows a scrolling list of thumbnails, one per CategoryModel, loading each entry's image with
 * Glide and showing the loadingsticker drawable if the load fails. Tapping a thumbnail passes that
 * entry's image URL to the hosting MainActivity through loadImageUrl. Binding, counting and clicks
 * all read the shared categories list by position, so the list must not change without the adapter
 * being notified.
 */
package com.seltalio.ultimatephotomixer.blendphoto.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.seltalio.ultimatephotomixer.R;
import com.seltalio.ultimatephotomixer.blendphoto.MainActivity;
import com.seltalio.ultimatephotomixer.blendphoto.model.CategoryModel;

import java.util.ArrayList;

public class OnlineSubCategory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<CategoryModel> categories;
    public Activity activity;

    public OnlineSubCategory(ArrayList<CategoryModel> categories, Activity activity) {
        this.categories = categories;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so its layout params apply.
        return new SubCategoryHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sub_category, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SubCategoryHolder subCategoryHolder = (SubCategoryHolder) viewHolder;
        // The image value loaded here is the same one sent to MainActivity on a tap.
        RequestBuilder requestBuilder = Glide.with(this.activity).load(this.categories.get(position).getImage()).apply(new RequestOptions().error(R.drawable.loadingsticker));
        // Both callbacks return false, so Glide still does its default handling: the error
        // drawable on failure, the loaded image on success.
        requestBuilder.listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
        requestBuilder.into(subCategoryHolder.thumbnail);
        // A new listener is set on each bind; it keeps the holder, not the bound position, so the
        // position is read when the tap happens.
        subCategoryHolder.thumbnail.setOnClickListener(new ItemClickListener(subCategoryHolder));
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, so the list given to the constructor must not be
        // null.
        return this.categories.size();
    }

    class ItemClickListener implements View.OnClickListener {
        final SubCategoryHolder holder;

        ItemClickListener(SubCategoryHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            int position = this.holder.getAdapterPosition();
            // A row that is being removed or not laid out again since its data changed has no
            // position: the tap is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            ((MainActivity) OnlineSubCategory.this.activity).loadImageUrl(OnlineSubCategory.this.categories.get(position).getImage());
        }
    }

    public class SubCategoryHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        private SubCategoryHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.ivSubCategory);
        }
    }
}
