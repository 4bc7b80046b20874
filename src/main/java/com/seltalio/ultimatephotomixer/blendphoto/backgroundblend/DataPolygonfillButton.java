/*
 * Holds the drawable resource id of one polygon-fill mask in a shape list.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

/**
 * One mask of the shape lists: the drawable resource it shows and applies.
 */
public class DataPolygonfillButton {
    public int imageId;

    public DataPolygonfillButton(int imageId) {
        this.imageId = imageId;
    }
}
