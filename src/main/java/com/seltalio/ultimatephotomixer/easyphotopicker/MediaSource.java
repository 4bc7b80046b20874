/*
 * handleActivityResult passes this to every callback method.
 */
package com.seltalio.ultimatephotomixer.easyphotopicker;

/**
 * Where a picked image came from.
 */
public enum MediaSource {
    GALLERY,
    CAMERA_IMAGE
}
