/*
 * Robolectric tests of the start screen built from BlendStartActivity. One test checks that each
 * of its three buttons launches its own screen. The other two check the READ_MEDIA_IMAGES flow:
 * BlendMeApplication.isBlendActive turns true only once that permission is granted, whether the
 * grant comes from a prompt result or was already given. Every test runs TestSupport.reset()
 * first. It then builds the activity through its whole lifecycle with setup() and reads what the
 * activity did from its Robolectric shadow.
 */
package com.seltalio.ultimatephotomixer.blendphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.seltalio.ultimatephotomixer.R;
import com.seltalio.ultimatephotomixer.TestSupport;
import com.seltalio.ultimatephotomixer.blendphoto.backgroundblend.Activity_Photo_Blend;
import com.seltalio.ultimatephotomixer.blendphoto.backgroundblend.LandscapeBlendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Before
    public void reset() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void theThreeButtonsOpenTheirScreens() {
        BlendStartActivity start = Robolectric.buildActivity(BlendStartActivity.class).setup().get();
        int[] buttons = {R.id.btnPortrait, R.id.btnLandscape, R.id.btnGallery};
        Class<?>[] screens = {Activity_Photo_Blend.class, LandscapeBlendActivity.class, My_Gallery_Activity.class};
        for (int i = 0; i < buttons.length; i++) {
            start.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent fired by its own click. The arrays are paired by index: button i must open
            // screen i.
            assertEquals(screens[i].getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void itAsksToReadImagesAndAGrantOpensTheGallery() {
        BlendStartActivity start = Robolectric.buildActivity(BlendStartActivity.class).setup().get();
        // Nothing but setup() runs before this read, so the permission request must be made during
        // the activity's lifecycle start.
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, request.requestedPermissions);
        assertFalse(BlendMeApplication.isBlendActive);
        // The result is fed back with the activity's own requestCode, so a check on that code in
        // the handler still matches. A denial must leave the flag false, and a later grant must
        // then set it.
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(BlendMeApplication.isBlendActive);
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(BlendMeApplication.isBlendActive);
    }

    @Test
    public void anAlreadyGrantedPermissionIsNotAskedAgain() {
        // The grant is made on the application's shadow before the activity exists, so its
        // permission check passes at creation. No request should be recorded, and isBlendActive
        // should already be true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        BlendStartActivity start = Robolectric.buildActivity(BlendStartActivity.class).setup().get();
        assertNull(shadowOf(start).getLastRequestedPermission());
        assertTrue(BlendMeApplication.isBlendActive);
    }
}
