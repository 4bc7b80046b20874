/*
 * Tests of Activity_Photo_Blend, opened the way a user opens it: from BlendStartActivity's
 * portrait button. Setup waits until the first background is drawn. Layers are added through the
 * album and crop flow in TestSupport and appended to relSave. Each layer is a RelativeLayout whose
 * child 1 is the visible ImageView that the fade and shape asserts read. The static helpers for
 * pixels, dialogs, touches and shape lists are package-visible and are shared with the other test
 * classes.
 */
package com.seltalio.ultimatephotomixer.blendphoto;

import static com.seltalio.ultimatephotomixer.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.seltalio.ultimatephotomixer.R;
import com.seltalio.ultimatephotomixer.TestSupport;
import com.seltalio.ultimatephotomixer.blendphoto.backgroundblend.Activity_Photo_Blend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

/** The portrait blend screen, driven as a user would from the start screen's portrait button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PortraitBlendTest {
    /**
     * The screen under test, rebuilt for every test.
     */
    private Activity_Photo_Blend screen;
    /**
     * The container that holds the layers. It already has one child before any photo is added.
     */
    private RelativeLayout relSave;

    @Before
    public void open() throws Exception {
        TestSupport.reset();
        // Granted first, so add-image opens the album rather than a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        BlendStartActivity start = Robolectric.buildActivity(BlendStartActivity.class).setup().get();
        start.findViewById(R.id.btnPortrait).performClick();
        // Built from the intent the start screen started, so the blend screen gets the same extras
        // a real launch would.
        screen = Robolectric.buildActivity(Activity_Photo_Blend.class, shadowOf(start).getNextStartedActivity()).setup().get();
        relSave = screen.findViewById(R.id.relSave);
        ImageView frame = screen.findViewById(R.id.frameImage);
        // The first background loads after startup, and tests compare against it.
        idleUntil(() -> frame.getDrawable() != null);
    }

    /**
     * Returns the ARGB value of the centre pixel of the view's bitmap. It returns 0, which reads
     * as black, when the drawable is not a BitmapDrawable, so a waiting check keeps polling until
     * the bitmap appears.
     */
    static int centre(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Decodes an asset and returns its centre pixel. The stream is closed by try-with-resources.
     */
    static int assetCentre(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
    }

    /**
     * Compares only red, green and blue, with a tolerance below 6 per channel, and ignores alpha.
     * For example, 0xFF102030 matches 0xFF152035 (each channel differs by 5) but not 0xFF162030
     * (red differs by 6).
     */
    static boolean sameColour(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 6 && Math.abs(Color.green(expected) - Color.green(actual)) < 6
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 6;
    }

    /**
     * Fails with both colours printed in hex, so a mismatch shows how far apart they were.
     */
    static void assertColour(int expected, int actual) {
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), sameColour(expected, actual));
    }

    /**
     * Without a ratio, the crop keeps its preselected ratio.
     */
    private View addLayer(File picked) throws Exception {
        return addLayer(picked, null);
    }

    /** Adds the file as a layer, cut in the crop screen to the ratio labelled ratio unless null. */
    private View addLayer(File picked, String ratio) throws Exception {
        // The new layer is appended, so it lands at index before, which is 1 when no photo has
        // been added yet.
        int before = relSave.getChildCount();
        screen.findViewById(R.id.lladdimage).performClick();
        TestSupport.pickInAlbumAndCrop(screen, picked, ratio);
        idleUntil(() -> relSave.getChildCount() == before + 1);
        return relSave.getChildAt(before);
    }

    /**
     * Returns the bitmap shown by the layer's child 1. It throws ClassCastException if the layout
     * or drawable is not of the expected type.
     */
    private Bitmap visible(View layer) {
        return ((BitmapDrawable) ((ImageView) ((RelativeLayout) layer).getChildAt(1)).getDrawable()).getBitmap();
    }

    /**
     * Presses a button of the latest dialog, which must be showing. It then idles the main looper
     * so the work posted by the click runs before the caller's asserts.
     */
    static void clickDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a touch event from x,y pairs. Pointer i gets id i and the coordinates at 2i and 2i+1,
     * and a trailing odd value is ignored. Times, meta state, device and flags are 0, precision is
     * 1, and the source is the touchscreen.
     */
    static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void opensOnTheFirstBackgroundAndTheStripSetsAnother() throws Exception {
        ImageView frame = screen.findViewById(R.id.frameImage);
        assertColour(assetCentre("bg/bg1.jpg"), centre(frame));
        screen.findViewById(R.id.llbackground).performClick();
        RecyclerView strip = screen.findViewById(R.id.rvControl);
        idleUntil(() -> strip.findViewHolderForAdapterPosition(3) != null);
        // Position 0 of the strip is the gallery tile, so position 3 is the third background,
        // bg3.jpg.
        strip.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.imageView).performClick();
        int third = assetCentre("bg/bg3.jpg");
        idleUntil(() -> sameColour(third, centre(frame)));
        // Repeated as an assert so a near miss prints both colours.
        assertColour(third, centre(frame));
    }

    @Test
    public void theGalleryTileCropsTheFrameSquare() throws Exception {
        screen.findViewById(R.id.llbackground).performClick();
        RecyclerView strip = screen.findViewById(R.id.rvControl);
        idleUntil(() -> strip.findViewHolderForAdapterPosition(0) != null);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llgalleryicon).performClick();
        TestSupport.pickInAlbumAndCrop(screen, TestSupport.jpeg("wide.jpg", 400, 200, Color.BLUE));
        ImageView frame = screen.findViewById(R.id.frameImage);
        // The frame changes only after the crop result has loaded, so the test waits until the
        // centre pixel is strongly blue.
        idleUntil(() -> Color.blue(centre(frame)) > 200);
        Bitmap shown = ((BitmapDrawable) frame.getDrawable()).getBitmap();
        // The 400 by 200 pick is cropped square, and the frame's layout is made square as well.
        assertEquals(shown.getWidth(), shown.getHeight());
        assertEquals(frame.getLayoutParams().width, frame.getLayoutParams().height);
    }

    @Test
    public void anAddedPhotoBecomesALayerWithSoftEdges() throws Exception {
        View layer = addLayer(TestSupport.jpeg("photo.jpg", 300, 240, Color.RED));
        Bitmap faded = visible(layer);
        // The crop's preselected ratio is 1:1; the fade is a sixth of the side.
        assertEquals(240, faded.getWidth());
        assertEquals(240, faded.getHeight());
        // The fade width is kept as the content description: 240 / 6 = 40.
        assertEquals("40", ((RelativeLayout) layer).getChildAt(1).getContentDescription());
        // The left edge is fully transparent, while the centre (120, 120) is fully opaque.
        assertEquals(0, Color.alpha(faded.getPixel(0, 120)));
        assertEquals(255, Color.alpha(faded.getPixel(120, 120)));
        // A new layer is drawn at image alpha 230, and the delete icon gets a drawable.
        assertEquals(230, ((ImageView) ((RelativeLayout) layer).getChildAt(1)).getImageAlpha());
        assertNotNull(((ImageView) screen.findViewById(R.id.imgimagedelete)).getDrawable());
    }

    @Test
    public void theOpacityBarRefadesAndTheBorderBarSetsTheAlpha() throws Exception {
        View layer = addLayer(TestSupport.jpeg("photo.jpg", 200, 200, Color.RED));
        ImageView visibleView = (ImageView) ((RelativeLayout) layer).getChildAt(1);
        // The start and stop calls act out a drag of the bar; the test waits until the new fade
        // width shows in the content description.
        screen.onStartTrackingTouch(Activity_Photo_Blend.opacitySeekbar);
        Activity_Photo_Blend.opacitySeekbar.setProgress(80);
        screen.onStopTrackingTouch(Activity_Photo_Blend.opacitySeekbar);
        idleUntil(() -> "80".contentEquals(visibleView.getContentDescription()));
        Bitmap faded = visible(layer);
        // Opacity 80 gives an 80 px fade. x = 40 is halfway in, so the expected alpha is about 255
        // * 40 / 80 = 127, give or take 2, and x = 80 is opaque.
        assertEquals(255 * 40 / 80, Color.alpha(faded.getPixel(40, 100)), 2);
        assertEquals(255, Color.alpha(faded.getPixel(80, 100)));

        // Border progress 55 sets the visible view's image alpha to 200.
        Activity_Photo_Blend.borderSeekbar.setProgress(55);
        assertEquals(200, visibleView.getImageAlpha());
    }

    /** Taps triangle, diagonal, then circle: each tap leaves only its own family's list showing. */
    static void assertOneShapeListAtATime(Activity screen) {
        // The first three lists pair by index with the three buttons. The rectangle and polygon
        // lists are never tapped and must stay hidden.
        int[] buttons = {R.id.triangle_button, R.id.diagonal_button, R.id.circle_button};
        int[] lists = {R.id.triangle_button_recycler_view, R.id.diagonal_button_recycler_view, R.id.circle_button_recycler_view,
                R.id.rectangle_button_recycler_view, R.id.polygon_button_recycler_view};
        screen.findViewById(R.id.llshape).performClick();
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            for (int j = 0; j < lists.length; j++) {
                assertEquals(i == j ? View.VISIBLE : View.GONE, screen.findViewById(lists[j]).getVisibility());
            }
        }
    }

    @Test
    public void aShapeMasksASquareLayerAndRemovingItRestoresTheFade() throws Exception {
        View layer = addLayer(TestSupport.jpeg("photo.jpg", 200, 200, Color.RED));
        screen.findViewById(R.id.llshape).performClick();
        RecyclerView circles = screen.findViewById(R.id.circle_button_recycler_view);
        idleUntil(() -> circles.findViewHolderForAdapterPosition(0) != null);
        // The first circle masks the 200 by 200 layer. The tag "1" marks it as masked, the corner
        // pixel becomes transparent and the centre stays red.
        circles.findViewHolderForAdapterPosition(0).itemView.performClick();
        ImageView visibleView = (ImageView) ((RelativeLayout) layer).getChildAt(1);
        idleUntil(() -> "1".equals(visibleView.getTag()));
        Bitmap masked = visible(layer);
        assertEquals(0, Color.alpha(masked.getPixel(2, 2)));
        assertColour(Color.RED, masked.getPixel(100, 100));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlshapedelete).getVisibility());
        // While a shape is applied, the delete-shape control shows and the opacity bar is
        // disabled.
        assertFalse(Activity_Photo_Blend.opacitySeekbar.isEnabled());

        // Removing the shape sets the tag back to "0" and restores the soft-edged fade.
        screen.findViewById(R.id.shapeshowimage).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", visibleView.getTag());
        assertEquals(0, Color.alpha(visible(layer).getPixel(0, 100)));
        assertEquals(255, Color.alpha(visible(layer).getPixel(100, 100)));
    }

    @Test
    public void aShapeRefusesANonSquareLayer() throws Exception {
        // A 300 by 300 photo cropped to 3:2 becomes 300 by 200, which is not square.
        Bitmap layer = visible(addLayer(TestSupport.jpeg("photo.jpg", 300, 300, Color.GREEN), "3:2"));
        assertEquals(300, layer.getWidth());
        assertEquals(200, layer.getHeight());
        screen.findViewById(R.id.llshape).performClick();
        RecyclerView circles = screen.findViewById(R.id.circle_button_recycler_view);
        idleUntil(() -> circles.findViewHolderForAdapterPosition(0) != null);
        circles.findViewHolderForAdapterPosition(0).itemView.performClick();
        idleUntil(() -> screen.getString(R.string.applyonsquareimages).equals(ShadowToast.getTextOfLatestToast()));
        // The refused shape leaves the current layer's tag at "0".
        assertEquals("0", Global.imageView2.getTag());
    }

    @Test
    public void eachShapeButtonShowsOnlyItsOwnList() {
        assertOneShapeListAtATime(screen);
    }

    @Test
    public void aShapeTappedBeforeAnyLayerChangesNothing() throws Exception {
        screen.findViewById(R.id.llshape).performClick();
        RecyclerView circles = screen.findViewById(R.id.circle_button_recycler_view);
        idleUntil(() -> circles.findViewHolderForAdapterPosition(0) != null);
        circles.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Idles a full second so any delayed work from the tap has run. The screen stays open and
        // relSave still holds only its original child.
        TestSupport.idleFor(1000);
        assertFalse(screen.isFinishing());
        assertEquals(1, relSave.getChildCount());
    }

    @Test
    public void aDragMovesTheLayerAndAPinchScalesIt() throws Exception {
        View layer = addLayer(TestSupport.jpeg("photo.jpg", 200, 200, Color.RED));
        // A one-finger drag from (50, 50) to (80, 90) moves the layer by (30, 40).
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 90));
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 80, 90));
        assertEquals(30, layer.getTranslationX(), 0.01);
        assertEquals(40, layer.getTranslationY(), 0.01);

        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        // The second finger goes down at (100, 50), 50 px from the first. The pointer index 1 is
        // packed into the action bits.
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 100, 50));
        // The fingers move 100 px apart, so the scale is 100 / 50 = 2. Both stay on one horizontal
        // line, so there is no rotation.
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 50, 150, 50));
        assertEquals(2, layer.getScaleX(), 0.01);
        assertEquals(0, layer.getRotation(), 0.01);
        // The layer that was touched becomes Global.layoutContainer.
        assertEquals(layer, Global.layoutContainer);
    }

    @Test
    public void deleteRemovesTheCurrentLayer() throws Exception {
        // With no layer selected, delete only shows the touch_image toast.
        screen.findViewById(R.id.imgimagedelete).performClick();
        assertEquals(screen.getString(R.string.touch_image), ShadowToast.getTextOfLatestToast());
        View layer = addLayer(TestSupport.jpeg("photo.jpg", 200, 200, Color.RED));
        screen.findViewById(R.id.imgimagedelete).performClick();
        // Confirming removes the layer from relSave and clears Global.layoutContainer.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(-1, relSave.indexOfChild(layer));
        assertNull(Global.layoutContainer);
    }

    @Test
    public void backClosesTheOpenPanelThenAsksBeforeLeaving() {
        View opacity = screen.findViewById(R.id.seekbarDisplay);
        assertEquals(View.VISIBLE, opacity.getVisibility());
        // Back first closes the open shape panel and stays on the screen.
        screen.findViewById(R.id.llshape).performClick();
        screen.onBackPressed();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.llshapeview).getVisibility());
        assertFalse(screen.isFinishing());
        // The toolbar back button asks first, and choosing the negative answer stays on the
        // screen.
        screen.findViewById(R.id.back).performClick();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void doneCapturesTheFrameAndOpensTheEditor() throws Exception {
        // Done with no added layer shows please_try_again.
        screen.findViewById(R.id.done).performClick();
        assertEquals(screen.getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast());
        addLayer(TestSupport.jpeg("photo.jpg", 200, 200, Color.RED));
        screen.findViewById(R.id.done).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The taller side of the captured frame is brought to 1000 px.
        assertEquals(1000, Global.blendBitmap.getHeight());
        // The width keeps relSave's aspect ratio. For example, a 600 by 800 container gives
        // round(1000 * 600 / 800) = 750.
        assertEquals(Math.round(1000f * relSave.getWidth() / relSave.getHeight()), Global.blendBitmap.getWidth());
    }
}
