package com.seltalio.ultimatephotomixer.blendphoto;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.seltalio.ultimatephotomixer.R;
import com.seltalio.ultimatephotomixer.blendphoto.backgroundblend.Activity_Photo_Blend;
import com.seltalio.ultimatephotomixer.blendphoto.backgroundblend.LandscapeBlendActivity;

/**
 * The start screen: portrait blend, landscape blend and my gallery. It asks for the permission
 * to read images; once granted, BlendMeApplication.isBlendActive is set.
 */
public class BlendStartActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_READ_IMAGES = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btnPortrait).setOnClickListener(this);
        findViewById(R.id.btnLandscape).setOnClickListener(this);
        findViewById(R.id.btnGallery).setOnClickListener(this);
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            BlendMeApplication.isBlendActive = true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_READ_IMAGES);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_IMAGES && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            BlendMeApplication.isBlendActive = true;
        }
    }

    @Override
    public void onClick(View view) {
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
