/*
 * Glide.with ties each load to the view's context lifecycle, and into replaces any earlier load on
 * a recycled view; centerCrop fills the square cell without distortion.
 */
package com.seltalio.ultimatephotomixer.fishbun.adapter.image.impl;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.seltalio.ultimatephotomixer.fishbun.adapter.image.ImageAdapter;

/**
 * Album thumbnails through Glide, centre-cropped into their square cells.
 */
public class GlideAdapter implements ImageAdapter {
    @Override
    public void loadImage(ImageView target, Uri uri) {
        Glide.with(target.getContext()).load(uri).centerCrop().into(target);
    }
}
