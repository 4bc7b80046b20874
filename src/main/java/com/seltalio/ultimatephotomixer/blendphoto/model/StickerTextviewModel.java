/*
 * Links a text sticker's view to the font it currently shows.
 */
package com.seltalio.ultimatephotomixer.blendphoto.model;

import android.widget.TextView;

/**
 * A text sticker of the editor and the list position of the font it shows.
 */
public class StickerTextviewModel {
    private final TextView textView;
    /**
     * Mutable, unlike the view, so that changing a sticker's font only updates this index.
     */
    private int positionOfFont;

    public StickerTextviewModel(TextView textView, int positionOfFont) {
        this.textView = textView;
        this.positionOfFont = positionOfFont;
    }

    public TextView getTextView() {
        return textView;
    }

    public int getPositionOfFont() {
        return positionOfFont;
    }

    public void setPositionOfFont(int positionOfFont) {
        this.positionOfFont = positionOfFont;
    }
}
