// Stand-in for uCrop's crop screen (com.yalantis.ucrop, not served by any registry here). It
// shows the source and, on "Crop", writes the largest centred area of the ratio in force (the
// source's own for 0:0 or none) as a JPEG at the compression quality to the destination file, then
// returns that destination with RESULT_OK.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI))) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (source == null) {
            Toast.makeText(this, "Cannot read the image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(source);
        root.addView(preview, new LinearLayout.LayoutParams(-1, 0, 1));
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(v -> crop());
        root.addView(crop, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
    }

    private void crop() {
        Bundle extras = getIntent().getExtras();
        float x = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_X);
        float y = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y);
        int width = source.getWidth();
        int height = source.getHeight();
        if (x > 0 && y > 0) {
            if (width * y > height * x) {
                width = Math.round(height * x / y);
            } else {
                height = Math.round(width * y / x);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        Uri output = extras.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            cropped.compress(Bitmap.CompressFormat.JPEG, extras.getInt(UCrop.EXTRA_COMPRESSION_QUALITY, 90), out);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }
}
