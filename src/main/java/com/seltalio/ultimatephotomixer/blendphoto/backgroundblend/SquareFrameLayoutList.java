package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayoutList extends FrameLayout {
    public SquareFrameLayoutList(Context context) {
        super(context);
    }

    public SquareFrameLayoutList(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        // The height argument replaces both measured dimensions, so width follows height.
        setMeasuredDimension(i2, i2);
    }

    @Override
    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        // The new width is passed as both width and height.
        super.onSizeChanged(i, i, i3, i4);
    }
}
