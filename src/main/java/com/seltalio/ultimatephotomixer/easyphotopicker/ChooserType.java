/*
 * Selects which sources EasyImage.openChooser offers.
 */
package com.seltalio.ultimatephotomixer.easyphotopicker;

/**
 * What EasyImage's chooser offers: here the camera beside the gallery.
 */
public enum ChooserType {
    CAMERA_AND_GALLERY
}
