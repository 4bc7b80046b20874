/*
 * AlbumActivity calls this for every grid cell it binds, so the album itself does not depend on an
 * image library.
 */
package com.seltalio.ultimatephotomixer.fishbun.adapter.image;

import android.net.Uri;
import android.widget.ImageView;

/**
 * Loads an album thumbnail into its view.
 */
public interface ImageAdapter {
    void loadImage(ImageView target, Uri uri);
}
