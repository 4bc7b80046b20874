/*
 * Drives MainActivity, the editor, as the blend screens leave it: Global.blendBitmap holds a 400
 * by 560 blue blend. Tests add text stickers through the add-text dialog and tie fonts to them
 * through the font list. They also place a sticker from the strip, save, and open the gallery on
 * the saved file. They read static fields of MainActivity and BlendMeApplication, which is why
 * each test starts from TestSupport.reset().
 */
package com.seltalio.ultimatephotomixer.blendphoto;

import static com.seltalio.ultimatephotomixer.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seltalio.ultimatephotomixer.R;
import com.seltalio.ultimatephotomixer.TestSupport;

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

/** The editor, opened as the blend screens open it once Global.blendBitmap holds the blend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    private MainActivity editor;
    /**
     * Holds the picture and every added sticker; a sticker just added is its last child.
     */
    private FrameLayout frame;
    private RecyclerView fonts;

    @Before
    public void open() throws Exception {
        TestSupport.reset();
        // The editor reads the blend when it is created, so it is set before the activity is
        // built; the shown image must then be this very bitmap.
        Global.blendBitmap = Bitmap.createBitmap(400, 560, Bitmap.Config.ARGB_8888);
        Global.blendBitmap.eraseColor(Color.BLUE);
        editor = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        frame = editor.findViewById(R.id.editorFrame);
        fonts = editor.findViewById(R.id.rvFonts);
        // The font list fills after layout, so setup waits until its first row has a view holder.
        idleUntil(() -> fonts.findViewHolderForAdapterPosition(0) != null);
    }

    private View addText(String text) {
        editor.findViewById(R.id.btnAddText).performClick();
        PickerTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(text);
        PortraitBlendTest.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Taking the last child as the new sticker holds only while nothing else is appended after
        // it.
        return frame.getChildAt(frame.getChildCount() - 1);
    }

    private TextView fontRow(int position) {
        fonts.scrollToPosition(position);
        // Scrolling only asks for the row; idling the main looper lets the list lay it out, so its
        // holder can be found.
        shadowOf(Looper.getMainLooper()).idle();
        return fonts.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvOffline);
    }

    @Test
    public void itShowsTheBlendedPicture() {
        assertEquals(3, fonts.getAdapter().getItemCount());
        assertSame(Global.blendBitmap, ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) editor.findViewById(R.id.editorImage)).getDrawable()).getBitmap());
    }

    @Test
    public void eachTextGetsTheFontTappedForItAndTheListMarksIt() {
        int yellow = ContextCompat.getColor(editor, R.color.light_yellow);
        TextView first = (TextView) addText("Hello");
        // A font row applies to the text added most recently, so each text keeps the font tapped
        // right after it: 1 for Hello, 2 for World.
        fontRow(1).performClick();
        TextView second = (TextView) addText("World");
        fontRow(2).performClick();
        assertEquals(1, MainActivity.textModels.get(0).getPositionOfFont());
        assertEquals(2, MainActivity.textModels.get(1).getPositionOfFont());
        assertNotEquals(first.getTypeface(), second.getTypeface());
        // The list marks the current text's font in light yellow and leaves the other rows white.
        assertEquals(yellow, fontRow(2).getCurrentTextColor());
        assertEquals(Color.WHITE, fontRow(1).getCurrentTextColor());

        first.dispatchTouchEvent(PortraitBlendTest.touch(MotionEvent.ACTION_DOWN, 5, 5));
        // A touch down on a text makes it the current sticker, and the mark moves to its font, 1.
        assertSame(first, MainActivity.currentTextSticker);
        assertEquals(yellow, fontRow(1).getCurrentTextColor());
        assertEquals(Color.WHITE, fontRow(2).getCurrentTextColor());
    }

    @Test
    public void anEmptyTextIsRefusedAndAFontNeedsAText() {
        // With no text yet, tapping a font only shows a toast.
        fontRow(0).performClick();
        assertEquals(editor.getString(R.string.select_text_first), ShadowToast.getTextOfLatestToast());
        int stickers = frame.getChildCount();
        // A text of spaces counts as empty: nothing is added to the frame and no text model is
        // kept.
        addText("   ");
        assertEquals(editor.getString(R.string.empty_text), ShadowToast.getTextOfLatestToast());
        assertEquals(stickers, frame.getChildCount());
        assertTrue(MainActivity.textModels.isEmpty());
    }

    @Test
    public void aStickerFromTheStripIsSavedOnThePictureAndTheGalleryShowsIt() throws Exception {
        RecyclerView strip = editor.findViewById(R.id.rvStickers);
        idleUntil(() -> strip.findViewHolderForAdapterPosition(0) != null);
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The frame now holds the picture and the one sticker.
        assertEquals(2, frame.getChildCount());
        // Lets work posted to the main thread run before the save.
        shadowOf(Looper.getMainLooper()).idle();

        editor.findViewById(R.id.btnSave).performClick();
        // Saving opens the gallery and records the file in savedFiles; it is written to the save
        // folder at the blend's own size.
        assertEquals(My_Gallery_Activity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(BlendMeApplication.isPhotoSaved);
        File saved = BlendMeApplication.savedFiles.get(BlendMeApplication.savedFiles.size() - 1);
        assertEquals(Constant.getSaveFolder(editor), saved.getParentFile());
        Bitmap written = TestSupport.decode(saved);
        assertEquals(400, written.getWidth());
        assertEquals(560, written.getHeight());
        // sticker_1 is a red circle in the middle of the blue picture.
        assertTrue(Color.red(written.getPixel(200, 280)) > 200 && Color.blue(written.getPixel(200, 280)) < 90);
        // Near the corner the blue of the blend is untouched.
        assertTrue(Color.blue(written.getPixel(20, 20)) > 200);

        // The gallery lists files only while isBlendActive is set; after reset it holds just the
        // file saved here.
        BlendMeApplication.isBlendActive = true;
        My_Gallery_Activity gallery = Robolectric.buildActivity(My_Gallery_Activity.class).setup().get();
        assertEquals(1, ((RecyclerView) gallery.findViewById(R.id.rv_gallery)).getAdapter().getItemCount());
    }
}
