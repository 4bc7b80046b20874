/*
 * Tests LandscapeBlendActivity under the land qualifier, opened as the start screen opens it, with
 * native graphics so pixels can be read. A layer arrives through the chooser, and the frame
 * through the album when the read permission is missing; each pick passes through the uCrop screen
 * first. The tests check the two-to-one frame, the faded layer, switching the current layer, shape
 * masks, and the 1000 by 500 capture that Next leaves in Global.blendBitmap.
 */
package com.seltalio.ultimatephotomixer.blendphoto;

import static com.seltalio.ultimatephotomixer.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.seltalio.ultimatephotomixer.R;
import com.seltalio.ultimatephotomixer.TestSupport;
import com.seltalio.ultimatephotomixer.blendphoto.backgroundblend.LandscapeBlendActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** What the landscape blend screen does differently from the portrait one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class LandscapeBlendTest {
    private LandscapeBlendActivity screen;
    /**
     * Each added layer is appended here, so its child count tells when a layer has arrived.
     */
    private RelativeLayout relSave;

    @Before
    public void open() throws Exception {
        TestSupport.reset();
        BlendStartActivity start = Robolectric.buildActivity(BlendStartActivity.class).setup().get();
        start.findViewById(R.id.btnLandscape).performClick();
        // Built from the intent the start screen started, so the activity gets whatever extras the
        // landscape button puts in.
        screen = Robolectric.buildActivity(LandscapeBlendActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        relSave = screen.findViewById(R.id.relSave);
        ImageView frame = screen.findViewById(R.id.frameImage);
        // The default background loads through Glide, so setup waits until the frame has a
        // drawable.
        idleUntil(() -> frame.getDrawable() != null);
    }

    /** Picks the file in EasyImage's chooser, which the screen opens when it may read images. */
    private View addLayerThroughTheChooser(File picked) throws Exception {
        int before = relSave.getChildCount();
        screen.findViewById(R.id.lladdimage).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chooser's answer carries the pick as plain intent data, not as the album's Uri list.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TestSupport.cropStarted(screen, null);
        // The new layer is appended, so once the count has grown by one it sits at the old count.
        idleUntil(() -> relSave.getChildCount() == before + 1);
        return relSave.getChildAt(before);
    }

    @Test
    public void opensOnTheFirstBackgroundInATwoToOneFrame() throws Exception {
        ImageView frame = screen.findViewById(R.id.frameImage);
        assertEquals(frame.getLayoutParams().width, 2 * frame.getLayoutParams().height);
        // The frame shows the bglandscape/bgland1.jpg asset: its centre pixel matches the asset's.
        PortraitBlendTest.assertColour(PortraitBlendTest.assetCentre("bglandscape/bgland1.jpg"), PortraitBlendTest.centre(frame));
    }

    @Test
    public void aPhotoPickedInTheChooserBecomesAFramedLayer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        View layer = addLayerThroughTheChooser(TestSupport.jpeg("photo.jpg", 240, 180, Color.RED));
        // The layer's second child shows the framed bitmap: the 240 by 180 pick comes back 180
        // wide, clear on its left border and opaque in the middle.
        Bitmap framed = ((BitmapDrawable) ((ImageView) ((RelativeLayout) layer).getChildAt(1)).getDrawable()).getBitmap();
        assertEquals(180, framed.getWidth());
        assertEquals(0, Color.alpha(framed.getPixel(0, 90)));
        assertEquals(255, Color.alpha(framed.getPixel(90, 90)));
    }

    /** Picks the file for the frame through the background strip's gallery tile. */
    private Intent pickTheFrame(File picked) throws Exception {
        screen.findViewById(R.id.llbackground).performClick();
        RecyclerView strip = screen.findViewById(R.id.rvControl);
        idleUntil(() -> strip.findViewHolderForAdapterPosition(0) != null);
        // The gallery icon sits inside the strip's first tile, so the click goes to that view, not
        // to the row.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llgalleryicon).performClick();
        // Without the read permission the screen goes straight to the album.
        return TestSupport.pickInAlbumAndCrop(screen, picked);
    }

    @Test
    public void theGalleryTileCropsEachPickTwoToOneIntoTheFrame() throws Exception {
        Intent cropped = pickTheFrame(TestSupport.jpeg("square.jpg", 300, 300, Color.BLUE));
        // With no ratio tapped, the screen's own crop settings cut the 300 by 300 square to 300 by
        // 150.
        Bitmap written = TestSupport.decode(new File(UCrop.getOutput(cropped).getPath()));
        assertEquals(300, written.getWidth());
        assertEquals(150, written.getHeight());
        ImageView frame = screen.findViewById(R.id.frameImage);
        idleUntil(() -> Color.blue(PortraitBlendTest.centre(frame)) > 200);
        // Every crop is written to the same file, which must not be served from a cache.
        pickTheFrame(TestSupport.jpeg("green.jpg", 300, 300, Color.GREEN));
        idleUntil(() -> Color.green(PortraitBlendTest.centre(frame)) > 200);
        // Blue within 10 of zero shows nothing of the first pick is left in the frame.
        assertEquals(0, Color.blue(PortraitBlendTest.centre(frame)), 10);
    }

    @Test
    public void touchingALayerMakesItCurrentWithItsOwnSize() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        View first = addLayerThroughTheChooser(TestSupport.jpeg("first.jpg", 200, 200, Color.RED));
        addLayerThroughTheChooser(TestSupport.jpeg("second.jpg", 120, 120, Color.GREEN));
        // Adding a layer makes it current: the 120 by 120 second pick sets imageWidth to 120.
        assertEquals(120, LandscapeBlendActivity.imageWidth);
        // A touch down on the first layer makes it current again: Global.layoutContainer, the
        // stored 200 by 200 size, the opacity bar at 33, and the shape preview showing
        // Global.resultBitmap.
        first.dispatchTouchEvent(PortraitBlendTest.touch(MotionEvent.ACTION_DOWN, 10, 10));
        assertSame(first, Global.layoutContainer);
        assertEquals(200, LandscapeBlendActivity.imageWidth);
        assertEquals(200, LandscapeBlendActivity.imageHeight);
        assertEquals(33, LandscapeBlendActivity.opacitySeekbar.getProgress());
        assertSame(Global.resultBitmap, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.shapeshowimage)).getDrawable()).getBitmap());
    }

    @Test
    public void aShapeMasksASquareLayer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        View layer = addLayerThroughTheChooser(TestSupport.jpeg("photo.jpg", 200, 200, Color.RED));
        screen.findViewById(R.id.llshape).performClick();
        // The shape panel, then the polygon button, opens the polygon list, whose first item masks
        // the current layer.
        screen.findViewById(R.id.polygon_button).performClick();
        RecyclerView polygons = screen.findViewById(R.id.polygon_button_recycler_view);
        idleUntil(() -> polygons.findViewHolderForAdapterPosition(0) != null);
        polygons.findViewHolderForAdapterPosition(0).itemView.performClick();
        ImageView visible = (ImageView) ((RelativeLayout) layer).getChildAt(1);
        // The mask arrives later, so the test waits for the tag "1" on the visible image before
        // reading its bitmap.
        idleUntil(() -> "1".equals(visible.getTag()));
        Bitmap masked = ((BitmapDrawable) visible.getDrawable()).getBitmap();
        // The polygon clears the top middle of the 200 by 200 layer and keeps red at its centre.
        assertEquals(0, Color.alpha(masked.getPixel(100, 2)));
        PortraitBlendTest.assertColour(Color.RED, masked.getPixel(100, 100));
    }

    @Test
    public void eachShapeButtonShowsOnlyItsOwnList() {
        PortraitBlendTest.assertOneShapeListAtATime(screen);
    }

    @Test
    public void aShapeTappedBeforeAnyLayerChangesNothing() throws Exception {
        screen.findViewById(R.id.llshape).performClick();
        screen.findViewById(R.id.polygon_button).performClick();
        RecyclerView polygons = screen.findViewById(R.id.polygon_button_recycler_view);
        idleUntil(() -> polygons.findViewHolderForAdapterPosition(0) != null);
        int children = relSave.getChildCount();
        polygons.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A second of looper time lets any posted work run; the screen must still be open with the
        // same children.
        TestSupport.idleFor(1000);
        assertFalse(screen.isFinishing());
        assertEquals(children, relSave.getChildCount());
    }

    @Test
    public void nextCapturesTheFrameAndOpensTheEditor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        addLayerThroughTheChooser(TestSupport.jpeg("photo.jpg", 200, 200, Color.RED));
        // Next starts the editor and leaves the captured frame in Global.blendBitmap at 1000 by
        // 500, two to one like the frame.
        shadowOf(screen).clickMenuItem(R.id.txtNext);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1000, Global.blendBitmap.getWidth());
        assertEquals(500, Global.blendBitmap.getHeight());
    }
}
