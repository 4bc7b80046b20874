/*
 * Holds static bitmap helpers for the blend screens. resizeBitmap only ever shrinks a picked image
 * to fit the screen. fadeEdges scales a layer to a given size and ramps its alpha down towards the
 * border, so the layer melts into what lies beneath it.
 */
package com.seltalio.ultimatephotomixer.blendphoto;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the blend screens: fitting a picked image to the screen, and the soft edge
 * that makes a layer blend into the background.
 */
public class CompressImage {

    /**
     * Scales the bitmap down, keeping its ratio, until it fits within width x height. A bitmap
     * that already fits is returned as it is: 2000x1000 in 1000x1000 gives 1000x500.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // The smaller of the two ratios wins, so both sides fit. For example, 3000x4000 into
        // 1080x1920 gives min(0.36, 0.48) = 0.36, which yields 1080x1440.
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        if (scale >= 1.0f) {
            return bitmap;
        }
        // Math.max keeps a very thin side from rounding to zero. For example, 5000x1 into
        // 1000x1000 has scale 0.2, so the height rounds to 0 and is raised to 1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * The bitmap drawn at width x height, its alpha rising from 0 on the border to full at size
     * pixels in, so a pixel 10 px from the nearest edge keeps 10 / size of its alpha.
     */
    public static Bitmap fadeEdges(Bitmap bitmap, int size, int width, int height) {
        // The scaled copy is made mutable and ARGB_8888 so that its pixels can be rewritten with
        // per-pixel alpha.
        Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // edge is the distance to the nearest of the four sides, so it is 0 on the first
                // and last row and column. A size of 0 or less never enters the branch, so the
                // division below never sees a zero size.
                int edge = Math.min(Math.min(x, width - 1 - x), Math.min(y, height - 1 - y));
                if (edge < size) {
                    int i = y * width + x;
                    // Integer math scales the pixel's own alpha. An opaque pixel (255) 5 px in
                    // with size 20 gets 255 * 5 / 20 = 63.
                    int alpha = (pixels[i] >>> 24) * edge / size;
                    // Only the alpha byte is replaced; the mask keeps the RGB bytes as they were.
                    pixels[i] = (alpha << 24) | (pixels[i] & 0xFFFFFF);
                }
            }
        }
        // A bitmap decoded from a JPEG is marked opaque; without alpha it would be drawn as such.
        result.setHasAlpha(true);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
