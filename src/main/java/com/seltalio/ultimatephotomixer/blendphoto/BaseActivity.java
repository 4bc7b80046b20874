/*
 * A base activity that registers an InternetBroadcastReceiver for connectivity-change broadcasts
 * in onCreate and unregisters it in onDestroy, so each subclass screen receives them while it
 * exists.
 */
package com.seltalio.ultimatephotomixer.blendphoto;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    private InternetBroadcastReceiver internetReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        internetReceiver = new InternetBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(internetReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // This must pair with the registration in onCreate, because unregistering a receiver that
        // was never registered throws IllegalArgumentException.
        unregisterReceiver(internetReceiver);

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();


    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
