/*
 * Holds the drawable resource id of one diagonal mask in a shape list.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

/**
 * One mask of the shape lists: the drawable resource it shows and applies.
 */
public class DataDiagonalButton {
    public int imageId;

    public DataDiagonalButton(int imageId) {
        this.imageId = imageId;
    }
}
