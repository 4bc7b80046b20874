/*
 * Shows a font list in a RecyclerView where the first assetFontCount entries are bundled asset
 * fonts and the rest are fonts read from downloaded files. Each row's label is drawn in its own
 * typeface. The row whose index equals the current text sticker's stored font position is tinted
 * light yellow. Tapping a row builds the typeface again and hands it to MainActivity, so the
 * context passed in must be that activity.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seltalio.ultimatephotomixer.R;
import com.seltalio.ultimatephotomixer.blendphoto.Constant;
import com.seltalio.ultimatephotomixer.blendphoto.MainActivity;
import com.seltalio.ultimatephotomixer.blendphoto.model.OnlineTTF;
import com.seltalio.ultimatephotomixer.blendphoto.model.StickerTextviewModel;

import java.io.File;
import java.util.List;

public class OfflineTextAdapter extends RecyclerView.Adapter<OfflineTextAdapter.MyViewHolder> {
    /**
     * Index boundary: positions below this value load from the assets fonts folder, and positions
     * at or above it load from each entry's file path.
     */
    public int assetFontCount;
    public Context context;
    public List<OnlineTTF> fonts;

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        private MyViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(R.id.tvOffline);
        }
    }

    /**
     * Picks the font by the position captured at bind time, but reports
     * holder.getAdapterPosition() to the activity, which can differ if the list changed after
     * binding.
     */
    class FontClickListener implements View.OnClickListener {
        final int position;
        final MyViewHolder holder;

        FontClickListener(int position, MyViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            if (OfflineTextAdapter.this.assetFontCount > position) {
                ((MainActivity) OfflineTextAdapter.this.context).onFontSelected(Typeface.createFromAsset(OfflineTextAdapter.this.context.getAssets(), "fonts/" + OfflineTextAdapter.this.fonts.get(position).getFfile()), holder.getAdapterPosition());
            } else if (new File(OfflineTextAdapter.this.fonts.get(position).getFilePath()).exists()) {
                ((MainActivity) OfflineTextAdapter.this.context).onFontSelected(Typeface.createFromFile(OfflineTextAdapter.this.fonts.get(position).getFilePath()), holder.getAdapterPosition());
            } else {
                // Reached for a downloadable font whose file is not on disk yet, so nothing is
                // passed to the activity.
                Toast.makeText(OfflineTextAdapter.this.context, "First download font.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row returns the same id, 0.
        return 0;
    }

    public OfflineTextAdapter(Context context, List<OnlineTTF> fonts, int assetFontCount) {
        this.context = context;
        this.fonts = fonts;
        this.assetFontCount = assetFontCount;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_offline_text, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        String name;
        if (this.assetFontCount > position) {
            myViewHolder.textView.setVisibility(View.VISIBLE);
            // Drops the last four characters, so "Roboto.ttf" shows as "Roboto"; a name shorter
            // than four characters throws.
            myViewHolder.textView.setText(this.fonts.get(position).getFfile().substring(0, this.fonts.get(position).getFfile().length() - 4));
            // If the asset load fails, the error is printed and the row keeps its current
            // typeface.
            try {
                myViewHolder.textView.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/" + this.fonts.get(position).getFfile()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            name = this.fonts.get(position).getName().replace("_", " ");
            // Keeps characters from index 13 up to four before the end, so a 20-character name
            // shows characters 13 to 15; a name under 17 characters throws.
            myViewHolder.textView.setText(name.substring(13, name.length() - 4));
            // A font whose file is not downloaded yet keeps the row's current typeface.
            if (new File(this.fonts.get(position).getFilePath()).exists()) {
                myViewHolder.textView.setTypeface(Typeface.createFromFile(this.fonts.get(position).getFilePath()));
            }
        }
        // Colors change only while a text sticker is selected; otherwise a recycled row keeps the
        // color it last had.
        View currentTextSticker = MainActivity.currentTextSticker;
        if (currentTextSticker != null) {
            // Finds the selected sticker's model by its tag; if no model matches, every row is
            // white.
            StickerTextviewModel textUpdate = Constant.findStickerByTag(MainActivity.textModels, currentTextSticker.getTag().toString());
            if (textUpdate == null || position != textUpdate.getPositionOfFont()) {
                myViewHolder.textView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
            } else {
                myViewHolder.textView.setTextColor(ContextCompat.getColor(this.context, R.color.light_yellow));
            }
        }
        // A new listener is attached on every bind so it carries this row's current position.
        myViewHolder.textView.setOnClickListener(new FontClickListener(position, myViewHolder));
    }

    @Override
    public int getItemCount() {
        return this.fonts.size();
    }
}
