/*
 * Activity that takes its settings from FishBunCreator.current, builds a toolbar and a grid in
 * code, and loads the ids of MediaStore images. The adapter binds each cell with a thumbnail
 * through creator.imageAdapter and a number overlay showing pick order. toggle keeps the picked
 * list within the limits, and done returns it as the result. The images and picked lists are
 * package-private so the inner adapter can share them.
 */
package com.seltalio.ultimatephotomixer.fishbun;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The album: the device's images, newest first, in pickerSpanCount columns. A tap picks or
 * unpicks an image, up to maxCount; "Done" returns the picked Uris once there are at least
 * minCount of them.
 */
public class AlbumActivity extends AppCompatActivity {
    /**
     * Content Uris built from MediaStore row ids, newest first.
     */
    final ArrayList<Uri> images = new ArrayList<>();
    /**
     * Kept in tap order; that order gives the numbers shown on the cells and the order of the
     * result.
     */
    final ArrayList<Uri> picked = new ArrayList<>();
    private FishBunCreator creator;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This depends on startAlbum having set the static field before launch; a null here makes
        // the next line throw.
        creator = FishBunCreator.current;
        getWindow().setStatusBarColor(creator.statusBarColor);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setBackgroundColor(creator.actionBarColor);
        toolbar.setTitle(creator.actionBarTitle);
        toolbar.setSubtitle(creator.allViewTitle);
        toolbar.setTitleTextColor(creator.actionBarTitleColor);
        toolbar.setSubtitleTextColor(creator.actionBarTitleColor);
        toolbar.getMenu().add("Done").setShowAsActionFlags(1).setOnMenuItemClickListener(item -> {
            done();
            return true;
        });
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, creator.pickerSpanCount));
        adapter = new ImageGridAdapter();
        grid.setAdapter(adapter);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(toolbar, new LinearLayout.LayoutParams(-1, -2));
        root.addView(grid, new LinearLayout.LayoutParams(-1, -1));
        setContentView(root);
        // Called after the adapter is set, because loadImages ends with
        // adapter.notifyDataSetChanged; the query runs on the main thread.
        loadImages();
    }

    private void loadImages() {
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only _ID is fetched, since each Uri is rebuilt from the collection plus the id;
        // DATE_ADDED DESC puts the newest images first, and the null check covers a query that
        // returns no cursor.
        try (Cursor cursor = getContentResolver().query(collection, new String[]{MediaStore.Images.Media._ID},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                images.add(ContentUris.withAppendedId(collection, cursor.getLong(0)));
            }
        } catch (SecurityException e) {
            // Without the read permission the album stays empty.
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Example with maxCount 3: picked [a, b, c] and a tap on d shows the limit toast and changes
     * nothing; a tap on b leaves [a, c], numbered 1 and 2.
     */
    void toggle(Uri uri) {
        if (picked.contains(uri)) {
            picked.remove(uri);
        } else if (picked.size() >= creator.maxCount) {
            Toast.makeText(this, creator.messageLimitReached, Toast.LENGTH_SHORT).show();
            return;
        } else {
            picked.add(uri);
            // With automatic close, the pick that reaches maxCount ends the screen at once through
            // done, as long as minCount is met.
            if (creator.reachLimitAutomaticClose && picked.size() == creator.maxCount) {
                done();
            }
        }
        // The whole grid is refreshed because removing one pick renumbers every later pick.
        adapter.notifyDataSetChanged();
    }

    void done() {
        // With the default minCount of 1, Done with nothing picked shows the toast and keeps the
        // screen open.
        if (picked.size() < creator.minCount) {
            Toast.makeText(this, creator.messageNothingSelected, Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(FishBun.INTENT_PATH, picked));
        finish();
    }

    private class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return images.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cells are square, with a side of screen width divided by the span count; for example
            // 1080 px over 4 columns gives 270 px.
            int size = getResources().getDisplayMetrics().widthPixels / creator.pickerSpanCount;
            FrameLayout cell = new FrameLayout(AlbumActivity.this);
            cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            cell.setPadding(2, 2, 2, 2);
            // The image is child 0 and the number overlay child 1; onBindViewHolder finds them by
            // these indexes.
            cell.addView(new ImageView(AlbumActivity.this), new FrameLayout.LayoutParams(-1, -1));
            TextView number = new TextView(AlbumActivity.this);
            number.setGravity(Gravity.CENTER);
            number.setTextColor(Color.WHITE);
            number.setBackgroundColor(0x80000000);
            cell.addView(number, new FrameLayout.LayoutParams(-1, -1));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameLayout cell = (FrameLayout) holder.itemView;
            Uri uri = images.get(position);
            creator.imageAdapter.loadImage((ImageView) cell.getChildAt(0), uri);
            TextView number = (TextView) cell.getChildAt(1);
            int index = picked.indexOf(uri);
            number.setVisibility(index < 0 ? View.GONE : View.VISIBLE);
            // indexOf gives the 0-based pick position, so the label is 1-based; unpicked cells
            // hide it.
            number.setText(String.valueOf(index + 1));
            // The listener is set again on each bind, so a recycled cell toggles the Uri it now
            // shows.
            cell.setOnClickListener(v -> toggle(uri));
        }
    }
}
