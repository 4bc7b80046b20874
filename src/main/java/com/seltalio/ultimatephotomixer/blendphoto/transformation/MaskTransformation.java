/*
 * Glide transformation that draws the mask into a pooled ARGB bitmap the size of the input, then
 * draws the input over it with SRC_IN, so each output pixel keeps the input colour at the mask's
 * opacity. equals, hashCode and updateDiskCacheKey are all derived from ID plus maskId. Glide
 * therefore treats two instances with the same maskId as the same transformation in its memory and
 * disk caches. The drawable is not part of the key, so each maskId has to stay paired with one
 * drawable.
 */
package com.seltalio.ultimatephotomixer.blendphoto.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Keeps the bitmap only where the mask drawable, stretched over it, is opaque. The id names the
 * mask in Glide's cache keys.
 */
public class MaskTransformation extends BitmapTransformation {
    private static final String ID = "com.seltalio.ultimatephotomixer.MaskTransformation.";
    private final int maskId;
    private final Drawable mask;

    public MaskTransformation(int maskId, Drawable mask) {
        this.maskId = maskId;
        this.mask = mask;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The size comes from the input rather than from outWidth and outHeight, so the mask is
        // stretched over the bitmap as Glide delivered it.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // This keeps the areas outside the mask transparent in the returned bitmap.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        // Bounds are set on every call because the drawable is shared, and bounds left over from a
        // bitmap of another size would misplace the mask.
        mask.setBounds(0, 0, width, height);
        mask.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // SRC_IN multiplies the source by the destination's alpha: where the mask has alpha 255
        // the pixel is kept, alpha 0 removes it, and alpha 128 keeps it at about half opacity.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MaskTransformation && ((MaskTransformation) o).maskId == maskId;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + maskId;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // This uses the same ID plus maskId string as hashCode; for maskId 5 the digest takes the
        // bytes of ID followed by "5".
        messageDigest.update((ID + maskId).getBytes(StandardCharsets.UTF_8));
    }
}
