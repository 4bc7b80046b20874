/*
 * ImageView for list items that measures normally and then overrides the result, reporting the
 * incoming height measure spec as both its width and height.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Suppresses the lint warning about extending the platform ImageView instead of the AppCompat
 * version.
 */
@SuppressLint("AppCompatCustomView")
public class SquareImageViewList extends ImageView {
    public SquareImageViewList(Context context) {
        super(context);
    }

    public SquareImageViewList(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(heightMeasureSpec, heightMeasureSpec);
    }
}
