/*
 * Only the context-and-attributes constructor exists, since that is the one layout inflation
 * calls; without it, inflating this view from XML fails.
 */
package com.seltalio.ultimatephotomixer.seek_bar_compat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The seek bar of the blend screens' opacity and border controls, inflated from the layouts.
 */
public class SeekBarCompat extends AppCompatSeekBar {

    public SeekBarCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
