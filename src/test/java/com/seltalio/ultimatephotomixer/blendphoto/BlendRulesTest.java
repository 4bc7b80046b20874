/*
 * Checks the pixel rules behind the blend screens with native graphics, so pixels are really drawn
 * and read. The rules are the fit of a bitmap into a limit, the faded edge, Glide's shape mask and
 * the angle between two touch vectors. Each test starts from solid red bitmaps and reads single
 * pixels or sizes back.
 */
package com.seltalio.ultimatephotomixer.blendphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.seltalio.ultimatephotomixer.R;
import com.seltalio.ultimatephotomixer.blendphoto.transformation.MaskTransformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The pixel rules the blend screens rest on: the fit, the soft edge, the shape mask, the turn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlendRulesTest {

    /**
     * Opaque red at any size, so a pixel found clear or in another colour came from the rule under
     * test.
     */
    private static Bitmap solid(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    @Test
    public void aBitmapIsScaledDownToFitTheScreenKeepingItsRatio() {
        // Width limits the first case: 2000 by 1000 at half size is 1000 by 500, under the 1600
        // height. Height limits the second: 600 by 1200 at three quarters is 450 by 900. A bitmap
        // already inside the limit comes back as the same object.
        Bitmap fitted = CompressImage.resizeBitmap(solid(2000, 1000), 1000, 1600);
        assertEquals(1000, fitted.getWidth());
        assertEquals(500, fitted.getHeight());
        fitted = CompressImage.resizeBitmap(solid(600, 1200), 1000, 900);
        assertEquals(450, fitted.getWidth());
        assertEquals(900, fitted.getHeight());
        Bitmap small = solid(300, 200);
        assertSame(small, CompressImage.resizeBitmap(small, 1000, 1600));
    }

    @Test
    public void theEdgeFadesFromNothingOnTheBorderToFullAtItsSize() {
        // A photo comes from the crop's JPEG, which decodes as an opaque bitmap.
        Bitmap photo = solid(50, 30);
        photo.setHasAlpha(false);
        // The 50 by 30 photo is stretched to 100 by 60, and alpha grows with the distance to the
        // nearest border over the edge of 10. Columns 0 and 99 are 0, column 5 gives 255 * 5 / 10
        // = 127, and row 54 is 5 from the last row, 59. Pixel (3, 8) takes the nearer distance, 3,
        // giving 76.
        Bitmap faded = CompressImage.fadeEdges(photo, 10, 100, 60);
        assertEquals(100, faded.getWidth());
        assertEquals(60, faded.getHeight());
        assertEquals(0, Color.alpha(faded.getPixel(0, 30)));
        assertEquals(0, Color.alpha(faded.getPixel(99, 30)));
        assertEquals(255 * 5 / 10, Color.alpha(faded.getPixel(5, 30)));
        assertEquals(255 * 5 / 10, Color.alpha(faded.getPixel(50, 54)));
        assertEquals(255 * 3 / 10, Color.alpha(faded.getPixel(3, 8)));
        assertEquals(255, Color.alpha(faded.getPixel(10, 30)));
        assertEquals(Color.RED, faded.getPixel(50, 30));
        // Drawn over a background, the fading edge is a mix of the two, with nothing left clear.
        Bitmap drawn = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        // At alpha 127 over blue, red and blue each end near half, 128 and 127, within 2 for
        // rounding.
        drawn.eraseColor(Color.BLUE);
        new Canvas(drawn).drawBitmap(faded, 0, 0, null);
        int mixed = drawn.getPixel(5, 30);
        assertEquals(Integer.toHexString(mixed), 255, Color.alpha(mixed));
        assertEquals(Integer.toHexString(mixed), 128, Color.red(mixed), 2);
        assertEquals(Integer.toHexString(mixed), 127, Color.blue(mixed), 2);
    }

    @Test
    public void theMaskKeepsTheBitmapOnlyWhereTheShapeIsOpaque() {
        Context context = RuntimeEnvironment.getApplication();
        Resource<Bitmap> source = BitmapResource.obtain(solid(100, 100), Glide.get(context).getBitmapPool());
        // shape_9 is the circle family, shape_29 the triangle one.
        Bitmap circle = new MaskTransformation(0, ContextCompat.getDrawable(context, R.drawable.shape_9)).transform(context, source, 100, 100).get();
        // The circle leaves the corner clear and keeps both the centre and the top middle, so it
        // reaches the top edge.
        assertEquals(0, Color.alpha(circle.getPixel(3, 3)));
        assertEquals(Color.RED, circle.getPixel(50, 50));
        assertEquals(Color.RED, circle.getPixel(50, 3));
        source = BitmapResource.obtain(solid(100, 100), Glide.get(context).getBitmapPool());
        Bitmap triangle = new MaskTransformation(1, ContextCompat.getDrawable(context, R.drawable.shape_29)).transform(context, source, 100, 100).get();
        // The triangle clears a point near the top-left corner and keeps one near the middle of
        // the bottom.
        assertEquals(0, Color.alpha(triangle.getPixel(10, 10)));
        assertEquals(Color.RED, triangle.getPixel(50, 90));
    }

    @Test
    public void theAngleBetweenTwoFingerVectorsIsInDegrees() {
        // The sign follows the turn from the first vector to the second, and lengths don't count:
        // (1, 0) to (0, 2) is a quarter turn, +90, while (1, 1) to (3, 0) turns back by 45.
        assertEquals(90, Vector2DBlend.angleBetween(new Vector2DBlend(1, 0), new Vector2DBlend(0, 2)), 0.001);
        assertEquals(-45, Vector2DBlend.angleBetween(new Vector2DBlend(1, 1), new Vector2DBlend(3, 0)), 0.001);
    }
}
