// Stand-in for uCrop's crop screen (com.yalantis.ucrop, not served by any registry here). It
// shows the source and the entries of the ratio list it was given, one choice each (none for a
// single fixed ratio), and, on "Crop", writes the largest centred area of the ratio in force (the
// preselected one until another is chosen; the source's own for 0:0 or none) as a JPEG at the
// compression quality to the destination file, then returns that destination with RESULT_OK.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.yalantis.ucrop.model.AspectRatio;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    private Bitmap source;
    private float ratioX;
    private float ratioY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI))) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An unreadable source only shows a toast and finishes, so the caller gets RESULT_CANCELED
        // with no data. The library instead returns UCrop.RESULT_ERROR carrying the error.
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
        Bundle extras = getIntent().getExtras();
        ratioX = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_X);
        ratioY = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y);
        AspectRatio[] ratios = (AspectRatio[]) extras.getSerializable(UCrop.EXTRA_ASPECT_RATIO_OPTIONS);
        RadioGroup choices = new RadioGroup(this);
        choices.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; ratios != null && i < ratios.length; i++) {
            AspectRatio ratio = ratios[i];
            RadioButton choice = new RadioButton(this);
            choice.setText(ratio.getLabel());
            choice.setChecked(i == extras.getInt(UCrop.EXTRA_ASPECT_RATIO_SELECTED));
            choice.setOnClickListener(v -> {
                ratioX = ratio.getAspectRatioX();
                ratioY = ratio.getAspectRatioY();
            });
            choices.addView(choice);
        }
        root.addView(choices, new LinearLayout.LayoutParams(-1, -2));
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(v -> crop());
        root.addView(crop, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
    }

    private void crop() {
        Bundle extras = getIntent().getExtras();
        int width = source.getWidth();
        int height = source.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            if (width * ratioY > height * ratioX) {
                width = Math.round(height * ratioX / ratioY);
            } else {
                height = Math.round(width * ratioY / ratioX);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        Uri output = extras.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            cropped.compress(Bitmap.CompressFormat.JPEG, extras.getInt(UCrop.EXTRA_COMPRESSION_QUALITY, 90), out);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write also finishes with no result set, so the caller sees RESULT_CANCELED
            // and no error extra.
            finish();
            return;
        }
        // Only the output URI is returned. The library's result also carries the crop's ratio,
        // width, height and offsets.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }
}
