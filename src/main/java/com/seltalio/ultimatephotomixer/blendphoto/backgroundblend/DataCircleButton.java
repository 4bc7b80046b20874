/*
 * Holds the drawable resource id of one circle mask in a shape list.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

/**
 * One mask of the shape lists: the drawable resource it shows and applies.
 */
public class DataCircleButton {
    public int imageId;

    public DataCircleButton(int imageId) {
        this.imageId = imageId;
    }
}
