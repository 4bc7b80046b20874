// Stand-in for uCrop's AspectRatio (com.yalantis.ucrop, not served by any registry here): a
// titled x:y ratio of the crop screen's list.
package com.yalantis.ucrop.model;

import java.io.Serializable;

/**
 * This is Serializable here, whereas the library's AspectRatio is Parcelable.
 */
public class AspectRatio implements Serializable {
    private final String title;
    private final float aspectRatioX;
    private final float aspectRatioY;

    public AspectRatio(String title, float aspectRatioX, float aspectRatioY) {
        this.title = title;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    /**
     * The title, or x:y where it has none.
     */
    public String getLabel() {
        return title != null ? title : (int) aspectRatioX + ":" + (int) aspectRatioY;
    }

    public float getAspectRatioX() {
        return aspectRatioX;
    }

    public float getAspectRatioY() {
        return aspectRatioY;
    }
}
