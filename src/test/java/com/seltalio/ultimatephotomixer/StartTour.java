/*
 * Robolectric test that resolves the launcher activity from the manifest and starts it at 360×640
 * dp. It saves a screenshot, then for each start-screen button clicks it and takes the activity
 * intent the click recorded. It builds that activity under the orientation the manifest declares
 * and saves its screenshot too. shot runs the main looper for a while before each capture, so
 * posted work can draw.
 */
package com.seltalio.ultimatephotomixer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: launches the manifest's launcher activity with native graphics,
 * taps each of its three buttons in turn and writes a PNG of the start screen and of each screen
 * opened to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartTour {

    @Test
    public void startAndTapEachButton() throws Exception {
        // The launcher is looked up from the manifest so the test follows whichever activity is
        // declared there; assertNotNull fails the test when there is none.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        // setup drives the activity through create, start, resume and becoming visible.
        Activity start = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shot(start, "start");
        for (int id : new int[]{R.id.btnPortrait, R.id.btnLandscape, R.id.btnGallery}) {
            start.findViewById(id).performClick();
            // Robolectric records started activities instead of launching them, so the intent is
            // taken here and the activity is built by hand below.
            Intent opened = shadowOf(start).getNextStartedActivity();
            Class<? extends Activity> screen = Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityInfo info = start.getPackageManager().getActivityInfo(opened.getComponent(), 0);
            // The manifest's screenOrientation decides the qualifier; the leading "+" keeps the
            // existing w360dp-h640dp and changes only the orientation.
            RuntimeEnvironment.setQualifiers(info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "+land" : "+port");
            shot(Robolectric.buildActivity(screen, opened).setup().get(), screen.getSimpleName());
        }
    }

    private static void shot(Activity activity, String name) throws Exception {
        // 50 rounds of 20 ms give about one second, running queued main-looper tasks and giving
        // other work time to post results.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; createBitmap throws if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so files land under the working directory the test runs in.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
