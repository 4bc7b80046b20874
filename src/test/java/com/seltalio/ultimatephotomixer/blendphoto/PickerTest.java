/*
 * Tests for the two ways of picking a photo. The blend screen's add-image button either requests
 * READ_MEDIA_IMAGES or starts the album for request code 27. The album lists the MediaStore rows
 * served by DeviceImages, and it allows only one pick. EasyImage handles the chooser's result by
 * request code and copies the picked file into a named cache folder. find is static and
 * package-visible, so OnlineContentTest uses it too.
 */
package com.seltalio.ultimatephotomixer.blendphoto;

import static com.seltalio.ultimatephotomixer.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltalio.ultimatephotomixer.R;
import com.seltalio.ultimatephotomixer.TestSupport;
import com.seltalio.ultimatephotomixer.blendphoto.backgroundblend.Activity_Photo_Blend;
import com.seltalio.ultimatephotomixer.easyphotopicker.DefaultCallback;
import com.seltalio.ultimatephotomixer.easyphotopicker.EasyImage;
import com.seltalio.ultimatephotomixer.easyphotopicker.MediaFile;
import com.seltalio.ultimatephotomixer.easyphotopicker.MediaSource;
import com.seltalio.ultimatephotomixer.fishbun.AlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Picking a photo in the album or the chooser, and cropping it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerTest {
    /**
     * A bare Activity, rebuilt before every test, that starts EasyImage's chooser and receives its
     * results.
     */
    private Activity host;

    /** The device's images: three of them, as MediaStore lists them. */
    public static class DeviceImages extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor carries only the _ID column, so the album can build a URI from the id
            // alone.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            // Rows are added in the order 3, 2, 1. Adapter position 1 is therefore id 2, which is
            // the URI the album test expects back.
            for (long id = 3; id > 0; id--) {
                cursor.addRow(new Object[]{id});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, counting the
     * starting view itself, or null if there is none.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof check in the loop condition means a plain View ends the loop before
        // getChildCount is read.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Fires the first menu item of the first Toolbar in the album window. The tests use it as the
     * album's done action.
     */
    private static void tapDone(AlbumActivity album) {
        Menu menu = find(album.getWindow().getDecorView(), Toolbar.class).getMenu();
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
    }

    @Test
    public void withoutThePermissionAddImageAsksForItInsteadOfOpeningTheAlbum() {
        Activity_Photo_Blend blend = Robolectric.buildActivity(Activity_Photo_Blend.class).setup().get();
        blend.findViewById(R.id.lladdimage).performClick();
        // The only screen started is the system's permission request, not the album.
        assertNotEquals(27, shadowOf(blend).getNextStartedActivityForResult().requestCode);
        // After that one request, nothing else was started.
        assertNull(shadowOf(blend).getNextStartedActivityForResult());
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(blend).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void theAlbumKeepsToItsLimitsAndReturnsThePick() throws Exception {
        // The provider is registered under MediaStore's authority before the screen is built, so
        // the album's query reaches DeviceImages.
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
        // With the permission granted, add-image starts the album instead of requesting the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Activity_Photo_Blend blend = Robolectric.buildActivity(Activity_Photo_Blend.class).setup().get();
        blend.findViewById(R.id.lladdimage).performClick();
        ShadowActivity.IntentForResult started = shadowOf(blend).getNextStartedActivityForResult();
        assertEquals(27, started.requestCode);
        // The album is built from the intent the blend screen started, so it receives the same
        // extras.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, started.intent).setup().get();
        RecyclerView grid = find(album.getWindow().getDecorView(), RecyclerView.class);
        // Waits until all three images are bound, positions 0 to 2.
        idleUntil(() -> grid.findViewHolderForAdapterPosition(2) != null);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());

        // Done with nothing picked shows nothing_selected and keeps the album open.
        tapDone(album);
        assertEquals(blend.getString(R.string.nothing_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(album.isFinishing());

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The first pick can rebind the grid, so the test waits for position 2 again before
        // tapping it.
        idleUntil(() -> grid.findViewHolderForAdapterPosition(2) != null);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // A second pick is refused with more_than_one, and the first pick stays as the selection.
        assertEquals(blend.getString(R.string.more_than_one), ShadowToast.getTextOfLatestToast());
        tapDone(album);
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        // The result carries the picks as a Uri list under "intent_path".
        ArrayList<Uri> picked = shadowOf(album).getResultIntent().getParcelableArrayListExtra("intent_path");
        assertEquals(1, picked.size());
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"), picked.get(0));
    }

    /**
     * Records whichever callback EasyImage fires. Fields for callbacks that never fired stay null,
     * which the asserts rely on.
     */
    private static class Recorder extends DefaultCallback {
        MediaFile[] files;
        MediaSource source;
        MediaSource canceled;

        @Override
        public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
            this.files = imageFiles;
            this.source = source;
        }

        @Override
        public void onCanceled(MediaSource source) {
            canceled = source;
        }
    }

    @Test
    public void easyImageCopiesThePickedImageAndReportsACancel() throws Exception {
        // The folder name decides the cache subfolder that picked files are copied into.
        EasyImage easyImage = new EasyImage.Builder(host).setFolderName("BlendImageSelect").build();
        assertTrue(easyImage.openChooser(host));
        ShadowActivity.IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
        File picked = TestSupport.jpeg("picked.jpg", 60, 40, Color.CYAN);

        Recorder other = new Recorder();
        // A request code other than the chooser's is ignored, and no callback fires.
        easyImage.handleActivityResult(chooser.requestCode + 1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)), host, other);
        assertNull(other.files);

        Recorder recorder = new Recorder();
        // With the matching code, the picked file is reported as coming from the gallery. It is a
        // copy inside cacheDir/BlendImageSelect with the same bytes as the original.
        easyImage.handleActivityResult(chooser.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)), host, recorder);
        assertEquals(MediaSource.GALLERY, recorder.source);
        File copy = recorder.files[0].getFile();
        assertEquals(new File(host.getCacheDir(), "BlendImageSelect"), copy.getParentFile());
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(copy.toPath())));

        Recorder cancel = new Recorder();
        // A cancel with no data is reported through onCanceled with CAMERA_IMAGE as its source,
        // and no files are delivered.
        easyImage.handleActivityResult(chooser.requestCode, Activity.RESULT_CANCELED, null, host, cancel);
        assertEquals(MediaSource.CAMERA_IMAGE, cancel.canceled);
        assertNull(cancel.files);
    }
}
