/*
 * Static slots through which screens share the background, blend and result bitmaps and a few
 * views; any class can read or replace them, and they last as long as the process.
 */
package com.seltalio.ultimatephotomixer.blendphoto;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Global {

    public static Bitmap backgroundBitmap=null;
    public static Bitmap blendBitmap=null;
    public static Bitmap resultBitmap=null;
    public static ImageView imageView;
    public static ImageView imageView2;
    public static RelativeLayout layoutContainer;
    public static ImageView imageView3;
}
