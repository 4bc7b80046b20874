/*
 * Callers must implement the success case, while a cancel and an error do nothing unless
 * overridden.
 */
package com.seltalio.ultimatephotomixer.easyphotopicker;

/**
 * Receives what EasyImage's chooser returned.
 */
public abstract class DefaultCallback {
    public abstract void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source);

    public void onImagePickerError(Throwable error, MediaSource source) {
    }

    public void onCanceled(MediaSource source) {
    }
}
