/*
 * Runs the editor that opens on Global.blendBitmap. It places draggable stickers over that image:
 * text from a dialog, drawables from a strip, and online images loaded by URL. The two static
 * fields are shared with the font adapter, and onFontSelected finds a text's model through its
 * tag. Saving renders the frame at the blend's own size, writes a JPEG, records it in savedFiles
 * and opens the gallery.
 */
package com.seltalio.ultimatephotomixer.blendphoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.seltalio.ultimatephotomixer.R;
import com.seltalio.ultimatephotomixer.blendphoto.backgroundblend.OfflineTextAdapter;
import com.seltalio.ultimatephotomixer.blendphoto.backgroundblend.RecyclerStkrResAdapter;
import com.seltalio.ultimatephotomixer.blendphoto.model.OnlineTTF;
import com.seltalio.ultimatephotomixer.blendphoto.model.StickerTextviewModel;
import com.seltalio.ultimatephotomixer.blendphoto.adapter.TabsPagerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The editor after a blend: shows Global.blendBitmap, adds text stickers with a font of the
 * asset fonts, stickers from the strip and online stickers, and saves the picture as a JPEG into
 * the save folder before opening the gallery.
 */
public class MainActivity extends BaseActivity {
    // Every text sticker of this editor, tagged "text1", "text2", ... in the order added.
    public static ArrayList<StickerTextviewModel> textModels = new ArrayList<>();
    // The text sticker touched last, whose font the font list sets.
    public static View currentTextSticker;
    private static final int[] STICKERS = {R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3,
            R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6};
    private FrameLayout editorFrame;
    private OfflineTextAdapter fontAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both statics are reset on every create, so the stickers and selection of an earlier
        // editor are never reused here.
        textModels = new ArrayList<>();
        currentTextSticker = null;
        editorFrame = findViewById(R.id.editorFrame);
        ((ImageView) findViewById(R.id.editorImage)).setImageBitmap(Global.blendBitmap);

        ArrayList<OnlineTTF> fonts = new ArrayList<>();
        try {
            // Each asset under "fonts" becomes one font entry, using its file name. If the listing
            // fails, the list stays empty.
            for (String name : getAssets().list("fonts")) {
                fonts.add(new OnlineTTF(name, null, name));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        fontAdapter = new OfflineTextAdapter(this, fonts, fonts.size());
        RecyclerView fontList = findViewById(R.id.rvFonts);
        fontList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontList.setAdapter(fontAdapter);

        // Each tap on the strip adds a new ImageView of the tapped drawable, so tapping twice adds
        // two stickers.
        RecyclerStkrResAdapter stickerAdapter = new RecyclerStkrResAdapter(this, STICKERS);
        stickerAdapter.setListener((position, resourceId) -> {
            ImageView sticker = new ImageView(this);
            sticker.setImageResource(resourceId);
            addSticker(sticker);
        });
        RecyclerView stickerList = findViewById(R.id.rvStickers);
        stickerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickerList.setAdapter(stickerAdapter);

        // The pager shows the sticker categories read from catalogue.json; an unreadable catalogue
        // leaves it empty.
        TabsPagerAdapter pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), this);
        pagerAdapter.setCategories(OnlineCatalogue.stickerCategories(this));
        ((ViewPager) findViewById(R.id.stickerPager)).setAdapter(pagerAdapter);

        findViewById(R.id.btnAddText).setOnClickListener(v -> askForText());
        findViewById(R.id.btnSave).setOnClickListener(v -> savePicture());
    }

    private void askForText() {
        EditText input = new EditText(this);
        new AlertDialog.Builder(this).setTitle(R.string.enter_text).setView(input)
                .setPositiveButton(R.string.done, (dialog, which) -> addText(input.getText().toString().trim()))
                .setNegativeButton(R.string.close, null).show();
    }

    public void addText(String text) {
        // The text is trimmed before it arrives here, so blank input is rejected too.
        if (text.isEmpty()) {
            Toast.makeText(this, R.string.empty_text, Toast.LENGTH_SHORT).show();
            return;
        }
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(28);
        // The number is the list size plus one, so the first text is "text1". onFontSelected
        // relies on this tag to find the text's model.
        textView.setTag("text" + (textModels.size() + 1));
        // -1: no font of the list chosen yet.
        textModels.add(new StickerTextviewModel(textView, -1));
        addSticker(textView);
        // The new text becomes the current sticker, so a font tapped next applies to it without
        // touching it first.
        currentTextSticker = textView;
        fontAdapter.notifyDataSetChanged();
    }

    private void addSticker(View sticker) {
        sticker.setOnTouchListener(new StickerTouchListener());
        // -2 is WRAP_CONTENT, so every sticker starts at its natural size, centred in the frame.
        // It is then moved only by translation.
        editorFrame.addView(sticker, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
    }

    /**
     * Sets the current text sticker's font and records its list position.
     */
    public void onFontSelected(Typeface typeface, int position) {
        if (currentTextSticker == null) {
            Toast.makeText(this, R.string.select_text_first, Toast.LENGTH_SHORT).show();
            return;
        }
        ((TextView) currentTextSticker).setTypeface(typeface);
        // The tag given in addText is the key. The stored position lets the font list mark the
        // font used by this text.
        Constant.findStickerByTag(textModels, currentTextSticker.getTag().toString()).setPositionOfFont(position);
        fontAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the image at the url as a sticker once Glide has loaded it.
     */
    public void loadImageUrl(String url) {
        Glide.with(this).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                ImageView sticker = new ImageView(MainActivity.this);
                sticker.setImageBitmap(resource);
                addSticker(sticker);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * Draws the picture with its stickers at the blend's own size, writes it as a JPEG into the
     * save folder, adds it to savedFiles and opens the gallery.
     */
    private void savePicture() {
        Bitmap picture = Bitmap.createBitmap(Global.blendBitmap.getWidth(), Global.blendBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        // The frame is drawn scaled up to the bitmap's size. A 1080x1080 frame over a 2160x2160
        // blend is drawn at factor 2, so stickers keep their place relative to the image.
        canvas.scale(picture.getWidth() / (float) editorFrame.getWidth(), picture.getHeight() / (float) editorFrame.getHeight());
        editorFrame.draw(canvas);
        // The list is loaded first when absent, because the new file is added to it below.
        if (BlendMeApplication.savedFiles == null) {
            Constant.loadSavedFiles(this);
        }
        // The current time in milliseconds keeps each file name distinct from earlier saves.
        File file = new File(Constant.getSaveFolder(this), "Blend_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            // On a write failure the method returns before savedFiles, isPhotoSaved and the
            // gallery are touched.
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        BlendMeApplication.savedFiles.add(file);
        BlendMeApplication.isPhotoSaved = true;
        Toast.makeText(this, R.string.photo_saved, Toast.LENGTH_SHORT).show();
        startActivity(new Intent(this, My_Gallery_Activity.class));
    }

    /**
     * Drags a sticker with the finger; touching a text sticker makes it the current one.
     */
    private class StickerTouchListener implements View.OnTouchListener {
        /**
         * The last raw screen position of this sticker's touch. Raw coordinates are used because
         * the view's own coordinates shift as it is translated.
         */
        private float lastX;
        private float lastY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                if (view instanceof TextView) {
                    currentTextSticker = view;
                    fontAdapter.notifyDataSetChanged();
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // The move is the finger's change since the previous event, added to the current
                // translation.
                view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
            }
            // The position is updated on every event, including ACTION_DOWN, so the first move is
            // measured from the touch-down point.
            lastX = event.getRawX();
            lastY = event.getRawY();
            // Consuming every event is what keeps the MOVE events of the gesture coming to this
            // sticker.
            return true;
        }
    }
}
