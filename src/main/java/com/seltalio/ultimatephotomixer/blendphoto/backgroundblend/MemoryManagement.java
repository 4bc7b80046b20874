package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryManagement {
    // Memory class in MB less a 24 MB reserve, never below 1.
    public static float free(Context context) {
        int memoryClass = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        memoryClass -= 24;
        // For example, 256 gives 232.0, while 20 gives -4 and returns 1.0.
        return memoryClass < 1 ? 1.0F : memoryClass;
    }
}
