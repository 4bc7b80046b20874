/*
 * Holds a width and height pair with getters and setters; both read 0 until set.
 */
package com.seltalio.ultimatephotomixer.blendphoto;

/**
 * The size of one blend layer's bitmap, kept per layer in the blend screens.
 */
public class WidthHeightModel {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
