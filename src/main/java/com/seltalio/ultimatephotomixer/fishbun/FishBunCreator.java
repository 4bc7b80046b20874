/*
 * Collects the album settings through chained setters that each return this. startAlbum publishes
 * the instance in the static current field and starts AlbumActivity for a result with FishBun's
 * request code. AlbumActivity reads the package-private fields directly instead of getting them
 * through the intent. Because of that, a second startAlbum replaces the settings of an album that
 * is already open.
 */
package com.seltalio.ultimatephotomixer.fishbun;

import android.app.Activity;
import android.content.Intent;

import com.seltalio.ultimatephotomixer.fishbun.adapter.image.ImageAdapter;

/**
 * The album screen's settings. startAlbum hands them to AlbumActivity, which reads them while it
 * is open.
 */
public class FishBunCreator {
    /**
     * Set only by startAlbum; read by AlbumActivity.onCreate.
     */
    static FishBunCreator current;
    private final Activity activity;
    final ImageAdapter imageAdapter;
    /**
     * The defaults allow at most 10 and at least 1 picks, shown in 4 columns.
     */
    int maxCount = 10;
    int minCount = 1;
    int pickerSpanCount = 4;
    int albumPortraitSpanCount = 1;
    int albumLandscapeSpanCount = 2;
    /**
     * These colours stay 0 unless setActionBarColor and setActionBarTitleColor are called.
     */
    int actionBarColor;
    int statusBarColor;
    boolean isStatusBarLight;
    int actionBarTitleColor;
    boolean useAllDoneButton;
    boolean buttonInAlbumActivity;
    boolean camera;
    boolean reachLimitAutomaticClose;
    /**
     * These strings stay null unless their setters are called; AlbumActivity uses them for the
     * toolbar and the toasts.
     */
    String allViewTitle;
    String actionBarTitle;
    String messageLimitReached;
    String messageNothingSelected;

    FishBunCreator(Activity activity, ImageAdapter imageAdapter) {
        this.activity = activity;
        this.imageAdapter = imageAdapter;
    }

    public FishBunCreator setIsUseAllDoneButton(boolean useAllDoneButton) {
        this.useAllDoneButton = useAllDoneButton;
        return this;
    }

    public FishBunCreator setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FishBunCreator setMinCount(int minCount) {
        this.minCount = minCount;
        return this;
    }

    public FishBunCreator setPickerSpanCount(int pickerSpanCount) {
        this.pickerSpanCount = pickerSpanCount;
        return this;
    }

    public FishBunCreator setActionBarColor(int actionBarColor, int statusBarColor, boolean isStatusBarLight) {
        this.actionBarColor = actionBarColor;
        this.statusBarColor = statusBarColor;
        this.isStatusBarLight = isStatusBarLight;
        return this;
    }

    public FishBunCreator setActionBarTitleColor(int actionBarTitleColor) {
        this.actionBarTitleColor = actionBarTitleColor;
        return this;
    }

    public FishBunCreator setAlbumSpanCount(int portraitSpanCount, int landscapeSpanCount) {
        this.albumPortraitSpanCount = portraitSpanCount;
        this.albumLandscapeSpanCount = landscapeSpanCount;
        return this;
    }

    public FishBunCreator setButtonInAlbumActivity(boolean buttonInAlbumActivity) {
        this.buttonInAlbumActivity = buttonInAlbumActivity;
        return this;
    }

    public FishBunCreator setCamera(boolean camera) {
        this.camera = camera;
        return this;
    }

    public FishBunCreator setReachLimitAutomaticClose(boolean reachLimitAutomaticClose) {
        this.reachLimitAutomaticClose = reachLimitAutomaticClose;
        return this;
    }

    public FishBunCreator setAllViewTitle(String allViewTitle) {
        this.allViewTitle = allViewTitle;
        return this;
    }

    public FishBunCreator setActionBarTitle(String actionBarTitle) {
        this.actionBarTitle = actionBarTitle;
        return this;
    }

    public FishBunCreator textOnImagesSelectionLimitReached(String message) {
        this.messageLimitReached = message;
        return this;
    }

    public FishBunCreator textOnNothingSelected(String message) {
        this.messageNothingSelected = message;
        return this;
    }

    public void startAlbum() {
        // current has to be set before the activity starts, so that AlbumActivity.onCreate finds
        // these settings.
        current = this;
        activity.startActivityForResult(new Intent(activity, AlbumActivity.class), FishBun.FISHBUN_REQUEST_CODE);
    }
}
