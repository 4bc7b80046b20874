/*
 * Entry point: with takes the calling activity, setImageAdapter returns a FishBunCreator for the
 * settings, and that creator's startAlbum opens the album. The caller reads the picked images in
 * onActivityResult under FISHBUN_REQUEST_CODE.
 */
package com.seltalio.ultimatephotomixer.fishbun;

import android.app.Activity;

import com.seltalio.ultimatephotomixer.fishbun.adapter.image.ImageAdapter;

/**
 * The project's own album picker. The picked images come back to the calling activity under
 * request code 27 as the ArrayList of Uri extra "intent_path".
 */
public class FishBun {
    public static final int FISHBUN_REQUEST_CODE = 27;
    public static final String INTENT_PATH = "intent_path";
    private final Activity activity;

    private FishBun(Activity activity) {
        this.activity = activity;
    }

    public static FishBun with(Activity activity) {
        return new FishBun(activity);
    }

    public FishBunCreator setImageAdapter(ImageAdapter imageAdapter) {
        return new FishBunCreator(activity, imageAdapter);
    }
}
