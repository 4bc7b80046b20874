/*
 * Tests My_Gallery_Activity over two JPEGs put in the save folder before each test. The tests
 * cover the two-column grid and its order, the notice for no photos or no permission, and the
 * photo screen's share and delete with the reload after it. They also cover the menu's store
 * intents, the back step to the start screen and the toast when the connection is lost. With
 * BlendMeApplication.isBlendActive false the gallery shows the permission notice instead of the
 * list, so setup sets it.
 */
package com.seltalio.ultimatephotomixer.blendphoto;

import static com.seltalio.ultimatephotomixer.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltalio.ultimatephotomixer.R;
import com.seltalio.ultimatephotomixer.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** My gallery, its photo view and the connectivity notice. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private File older;
    private File newer;

    @Before
    public void savePhotos() throws Exception {
        TestSupport.reset();
        BlendMeApplication.isBlendActive = true;
        File folder = Constant.getSaveFolder(RuntimeEnvironment.getApplication());
        newer = new File(folder, "Blend_2.jpg");
        older = new File(folder, "Blend_1.jpg");
        // Each image is made in the cache and copied in; Files.copy fails if the target already
        // exists.
        Files.copy(TestSupport.jpeg("a.jpg", 40, 40, Color.RED).toPath(), newer.toPath());
        Files.copy(TestSupport.jpeg("b.jpg", 40, 40, Color.GREEN).toPath(), older.toPath());
        // Times are milliseconds since 1970: 1_000_000_000 for Blend_1 and twice that for Blend_2,
        // so Blend_1 is the older file.
        newer.setLastModified(2_000_000_000L);
        older.setLastModified(1_000_000_000L);
    }

    private My_Gallery_Activity open() {
        return Robolectric.buildActivity(My_Gallery_Activity.class).setup().get();
    }

    @Test
    public void theSavedPhotosAreListedInTwoColumnsOldestFirst() {
        RecyclerView grid = open().findViewById(R.id.rv_gallery);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        // savedFiles keeps the grid's oldest-first order, so index 1 is the newer file.
        assertEquals(older, BlendMeApplication.savedFiles.get(0));
        assertEquals(newer, BlendMeApplication.savedFiles.get(1));
    }

    @Test
    public void withoutPhotosOrPermissionItSaysSo() {
        // With both files gone the notice shows the no-photos text; with isBlendActive false it
        // shows the permission text instead.
        older.delete();
        newer.delete();
        My_Gallery_Activity gallery = open();
        TextView notice = gallery.findViewById(R.id.txtnotavailable);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(gallery.getString(R.string.no_saved_photos), notice.getText().toString());

        BlendMeApplication.isBlendActive = false;
        notice = open().findViewById(R.id.txtnotavailable);
        assertEquals(gallery.getString(R.string.youhavenotgivepermission), notice.getText().toString());
    }

    @Test
    public void aTapOpensThePhotoWhichSharesAndDeletesIt() throws Exception {
        My_Gallery_Activity gallery = open();
        RecyclerView grid = gallery.findViewById(R.id.rv_gallery);
        // Row 1 holds the newer file, Blend_2, once it is laid out.
        idleUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(ImageSliderView.class.getName(), opened.intent.getComponent().getClassName());
        // The photo screen is started for a result with the file's path and its position in the
        // list.
        assertEquals(newer.getAbsolutePath(), opened.intent.getStringExtra(Constant.tempFilePath));
        assertEquals(1, opened.intent.getIntExtra("position", -1));

        ImageSliderView photo = Robolectric.buildActivity(ImageSliderView.class, opened.intent).setup().get();
        photo.findViewById(R.id.btnShare).performClick();
        // Share starts a chooser whose EXTRA_INTENT is the ACTION_SEND, offering the file as a
        // content Uri of the app's FileProvider under the saved path.
        Intent send = shadowOf(photo).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://com.seltalio.ultimatephotomixer.provider/saved/Blend_2.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        photo.findViewById(R.id.btnDelete).performClick();
        // Delete asks first; confirming removes the file and finishes with RESULT_OK.
        PortraitBlendTest.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(photo.isFinishing());
        assertFalse(newer.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        // Robolectric does not deliver the result on its own, so it is handed to the gallery here;
        // the gallery then reloads, leaving only Blend_1.
        shadowOf(gallery).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(older, BlendMeApplication.savedFiles.get(0));
    }

    @Test
    public void theMenuSendsItsIntentsAndBackReturnsToTheStart() {
        My_Gallery_Activity gallery = open();
        shadowOf(gallery).clickMenuItem(R.id.share_app);
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with the store link; rate us and more apps put the app's and the
        // developer's store pages in the intent's data.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(Constant.appStoreUrl));
        shadowOf(gallery).clickMenuItem(R.id.rate_us);
        assertEquals(Uri.parse(Constant.appStoreUrl), shadowOf(gallery).getNextStartedActivity().getData());
        shadowOf(gallery).clickMenuItem(R.id.moreapp);
        assertEquals(Uri.parse(Constant.developerStoreUrl), shadowOf(gallery).getNextStartedActivity().getData());

        // checkActivities(true) makes starting an intent that nothing resolves fail, so more apps
        // falls back to the toast; it is turned off again before the back step.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(gallery).clickMenuItem(R.id.moreapp);
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        gallery.onBackPressed();
        Intent back = shadowOf(gallery).getNextStartedActivity();
        assertEquals(BlendStartActivity.class.getName(), back.getComponent().getClassName());
        // Back starts the start screen with exactly FLAG_ACTIVITY_CLEAR_TOP set and finishes the
        // gallery.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void losingTheConnectionShowsTheNotice() {
        Context app = RuntimeEnvironment.getApplication();
        My_Gallery_Activity gallery = open();
        // While the default network is still active, a connectivity broadcast shows no toast;
        // idling runs the receiver on the main looper.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // Clearing the active network makes the next broadcast find no connection, which shows the
        // no-internet toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(gallery.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }
}
