/*
 * A text view that, when inflated from layout XML, loads robotomedium.ttf from the assets and uses
 * it as its typeface; when it is built in code without attributes, it keeps the default typeface.
 */
package com.seltalio.ultimatephotomixer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MetaFont extends AppCompatTextView {

    private static final int[] ATTRS = new int[]{
            android.R.attr.textSize,
            android.R.attr.text,
            android.R.attr.textColor
    };

    public MetaFont(Context context) {
        super(context);
        init(null);
    }

    public MetaFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MetaFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Every constructor calls this after super. The font is applied only when attrs is non-null,
     * and createFromAsset throws if the asset is missing, so renaming the font file makes
     * inflation fail.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            //Initialize Attributes
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, ATTRS);
            //Set type face
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "robotomedium.ttf");
            setTypeface(myTypeface);
            typedArray.recycle();
        }
    }

}
