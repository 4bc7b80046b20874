/*
 * Holds the drawable resource id of one triangle mask in a shape list.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

/**
 * One mask of the shape lists: the drawable resource it shows and applies.
 */
public class DataTriangleButton {
    public int imageId;

    public DataTriangleButton(int imageId) {
        this.imageId = imageId;
    }
}
