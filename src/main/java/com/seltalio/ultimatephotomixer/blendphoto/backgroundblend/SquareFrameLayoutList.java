/*
 * FrameLayout for list cells that forces equal sides: after the normal measure pass it reports the
 * raw height measure spec as both width and height.
 */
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(heightMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the new width as both width and height to the superclass, so the superclass gets
        // a square size whatever height arrived.
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
