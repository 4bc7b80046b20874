/*
 * Shows one saved photo whose path arrives in the Constant.tempFilePath extra. The user can share
 * it through a chooser or delete it after confirming. A delete removes the file from disk and from
 * the shared savedFiles list, then finishes with RESULT_OK.
 */
package com.seltalio.ultimatephotomixer.blendphoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.seltalio.ultimatephotomixer.R;

import java.io.File;

/**
 * One saved photo, opened from the gallery with its path: share it, or delete it from disk and
 * from BlendMeApplication.savedFiles and return RESULT_OK so the gallery refreshes.
 */
public class ImageSliderView extends BaseActivity implements View.OnClickListener {
    private File file;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_slider);
        // The path extra is required; the File is built from it unchanged and used for display,
        // sharing and deleting.
        file = new File(getIntent().getStringExtra(Constant.tempFilePath));
        Glide.with(this).load(file).into((ImageView) findViewById(R.id.sliderimage));
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnDelete).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the share and delete buttons get this listener, so any other id here means delete.
        if (view.getId() == R.id.btnShare) {
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content Uri of this
            // one file.
            Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, Constant.getFileUri(this, file))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, getString(R.string.share)));
        } else {
            new AlertDialog.Builder(this).setMessage(R.string.delete_alert)
                    .setPositiveButton(R.string.yes, (dialog, which) -> deletePhoto())
                    .setNegativeButton(R.string.no, null).show();
        }
    }

    private void deletePhoto() {
        // The list entry is removed and RESULT_OK is set whatever delete() returns.
        file.delete();
        // savedFiles can still be null when the list was never loaded, so there is nothing to
        // remove from. remove() matches by File.equals, which compares paths.
        if (BlendMeApplication.savedFiles != null) {
            BlendMeApplication.savedFiles.remove(file);
        }
        setResult(RESULT_OK);
        finish();
    }
}
