/*
 * Holds the drawable resource id of one rectangle mask in a shape list.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

/**
 * One mask of the shape lists: the drawable resource it shows and applies.
 */
public class DataRectangleButton {
    public int imageId;

    public DataRectangleButton(int imageId) {
        this.imageId = imageId;
    }
}
