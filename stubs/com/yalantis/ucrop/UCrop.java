// Stand-in for uCrop (com.yalantis.ucrop, not served by any registry here): a small crop screen
// that offers the ratio list it is given, cuts the largest centred area of the chosen ratio out
// of the source and writes it as a JPEG to the destination. Only the members the app calls are
// here.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.model.AspectRatio;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
    static final String EXTRA_ASPECT_RATIO_OPTIONS = "com.yalantis.ucrop.AspectRatioOptions";
    static final String EXTRA_ASPECT_RATIO_SELECTED = "com.yalantis.ucrop.AspectRatioSelected";
    static final String EXTRA_FREE_STYLE_CROP = "com.yalantis.ucrop.FreeStyleCrop";
    static final String EXTRA_COMPRESSION_QUALITY = "com.yalantis.ucrop.CompressionQuality";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.extras);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(extras), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static class Options {
        final Bundle extras = new Bundle();

        /**
         * A fixed ratio; 0:0 keeps the source's own.
         */
        public void withAspectRatio(float x, float y) {
            extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
            extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        }

        /**
         * Stored only: this crop screen always cuts the centred area.
         */
        public void setFreeStyleCropEnabled(boolean enabled) {
            extras.putBoolean(EXTRA_FREE_STYLE_CROP, enabled);
        }

        /**
         * The crop screen offers each entry of the list; the one at selected is in force until
         * the user picks another.
         */
        public void setAspectRatioOptions(int selected, AspectRatio... ratios) {
            // The library only stores the list and the index. This also sets the selected entry's
            // x:y as the fixed ratio. An index past the end of the list fails here with an array
            // index error, where the library throws IllegalArgumentException.
            extras.putSerializable(EXTRA_ASPECT_RATIO_OPTIONS, ratios);
            extras.putInt(EXTRA_ASPECT_RATIO_SELECTED, selected);
            withAspectRatio(ratios[selected].getAspectRatioX(), ratios[selected].getAspectRatioY());
        }

        public void setCompressionQuality(int quality) {
            extras.putInt(EXTRA_COMPRESSION_QUALITY, quality);
        }
    }
}
