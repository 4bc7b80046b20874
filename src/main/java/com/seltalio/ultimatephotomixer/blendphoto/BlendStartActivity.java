/*
 * Shows the start screen, whose three buttons open the portrait blend, the landscape blend and the
 * gallery. While the screen is created, it asks the EasyImage builder to request permissions. It
 * sets the shared BlendMeApplication.isBlendActive flag either at once or when a granted result
 * comes back.
 */
package com.seltalio.ultimatephotomixer.blendphoto;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.seltalio.ultimatephotomixer.R;
import com.seltalio.ultimatephotomixer.blendphoto.backgroundblend.Activity_Photo_Blend;
import com.seltalio.ultimatephotomixer.blendphoto.backgroundblend.LandscapeBlendActivity;
import com.seltalio.ultimatephotomixer.easyphotopicker.EasyImage;

/**
 * The start screen: portrait blend, landscape blend and my gallery. It asks for the permission
 * to read images; once granted, BlendMeApplication.isBlendActive is set.
 */
public class BlendStartActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btnPortrait).setOnClickListener(this);
        findViewById(R.id.btnLandscape).setOnClickListener(this);
        findViewById(R.id.btnGallery).setOnClickListener(this);
        // When this call returns false, the flag is set here straight away. When it returns true,
        // only a granted result in onRequestPermissionsResult sets it.
        if (!new EasyImage.Builder(this).build().requestPermissionsIfNeeded(this)) {
            BlendMeApplication.isBlendActive = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. An empty array, as when the request is cancelled,
        // leaves the flag as it was. Nothing here ever sets it back to false.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            BlendMeApplication.isBlendActive = true;
        }
    }

    @Override
    public void onClick(View view) {
        // Views with any other id fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.btnPortrait:
                startActivity(new Intent(this, Activity_Photo_Blend.class));
                break;
            case R.id.btnLandscape:
                startActivity(new Intent(this, LandscapeBlendActivity.class));
                break;
            case R.id.btnGallery:
                startActivity(new Intent(this, My_Gallery_Activity.class));
                break;
        }
    }
}
