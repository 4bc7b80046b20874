/*
 * Shared helpers for the Robolectric tests. reset clears the static state one test would otherwise
 * pass to the next. idleUntil and idleFor run the main looper while work on other threads
 * finishes. jpeg and decode write and read test images, and crop, cropStarted and
 * pickInAlbumAndCrop answer the album and uCrop screens in the user's place. The pick helpers take
 * a screen's started-for-result intents in the order it starts them, so the album must be answered
 * before cropStarted looks for the crop request, which the screen starts only once it has the
 * pick.
 */
package com.seltalio.ultimatephotomixer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.seltalio.ultimatephotomixer.blendphoto.BlendMeApplication;
import com.seltalio.ultimatephotomixer.blendphoto.Global;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the tests: fresh app state, waiting for Glide and tasks, test images, and the
 * pick-and-crop round trip a user makes.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The app keeps its state in statics, which outlive a test: start each test from none. So
     * does FileProvider, whose roots would still be in the last test's data folder.
     */
    public static void reset() throws Exception {
        // sCache is a private static map inside FileProvider, reached by reflection; emptying it
        // makes FileProvider work its roots out again against the current test's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        BlendMeApplication.savedFiles = null;
        BlendMeApplication.isPhotoSaved = false;
        BlendMeApplication.isBlendActive = false;
        Global.blendBitmap = null;
        Global.resultBitmap = null;
        Global.layoutContainer = null;
        Global.imageView = null;
        Global.imageView2 = null;
        Global.imageView3 = null;
    }

    public static void idleUntil(BooleanSupplier condition) {
        // The condition is checked before each round, so one that is already true returns without
        // running the looper; after 20 seconds of real time the wait fails with an AssertionError
        // instead of hanging the test.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The short park gives worker threads time to post their results, which the next
            // idle() then runs on the main thread.
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(10));
        }
    }

    /** Runs the main looper for a while, so that work handed to it from Glide's threads runs too. */
    public static void idleFor(long millis) {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(millis);
        // Reuses idleUntil with a clock as the condition: idleFor(1000) runs about a hundred
        // rounds of idle and a 10 ms park, and returns normally because one second is under the 20
        // second limit.
        idleUntil(() -> System.nanoTime() > end);
    }

    /** Decodes a file as BitmapFactory.decodeFile would, which native graphics can't run on Java 17. */
    public static Bitmap decode(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    public static File jpeg(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The image goes into the app's cache folder under the given name, replacing any earlier
        // file of that name; quality 100 keeps the single colour as near exact as JPEG allows.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Taps the view of the screen that shows the text. */
    private static void tap(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view must carry the text, so a label found twice or not at all fails the
        // test with the text as its message.
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
    }

    /**
     * Runs the crop screen started for the intent, chooses the ratio labelled ratio unless it is
     * null, and taps its crop button; returns its result.
     */
    public static Intent crop(Intent started, String ratio) {
        // setup() takes the crop activity through create, start and resume, so its views exist
        // before they are tapped.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, started).setup().get();
        if (ratio != null) {
            tap(crop, ratio);
        }
        tap(crop, "Crop");
        // Anything other than RESULT_OK, such as a crop that could not finish, stops the test
        // here.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        return shadowOf(crop).getResultIntent();
    }

    public static Intent pickInAlbumAndCrop(Activity screen, File picked) {
        return pickInAlbumAndCrop(screen, picked, null);
    }

    /**
     * Answers the album the screen opened with the picked file, then the crop it opens next with
     * the crop screen's result, cut to the ratio labelled ratio unless it is null; returns the
     * crop's result.
     */
    public static Intent pickInAlbumAndCrop(Activity screen, File picked, String ratio) {
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        // The album is expected under request code 27, and the pick is sent back as a one-element
        // Uri list under the "intent_path" extra.
        assertEquals(27, album.requestCode);
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(picked));
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("intent_path", uris));
        return cropStarted(screen, ratio);
    }

    public static Intent cropStarted(Activity screen, String ratio) {
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Intent result = crop(crop.intent, ratio);
        // The crop's result is handed back to the screen as uCrop would return it, and the same
        // intent is returned so a test can read the output path from it.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, result);
        return result;
    }
}
