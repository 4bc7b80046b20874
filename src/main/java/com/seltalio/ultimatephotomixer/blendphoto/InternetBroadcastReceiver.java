/*
 * Shows a long toast on each received broadcast when Constant.isNetworkAvailable reports no
 * connection.
 */
package com.seltalio.ultimatephotomixer.blendphoto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.seltalio.ultimatephotomixer.R;

/**
 * Registered by every BaseActivity for connectivity changes: tells the user when the connection
 * is lost.
 */
public class InternetBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Regaining the connection shows nothing; only the unavailable case is reported.
        if (!Constant.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }
}
