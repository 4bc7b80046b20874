/*
 * Holds process-wide state for the app: static flags that other classes read and write, a list of
 * saved files, and two recent-item database helpers created in onCreate with the application
 * context. The static block enables vector drawables from resources when the class loads, before
 * any activity inflates views.
 */
package com.seltalio.ultimatephotomixer.blendphoto;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatDelegate;

import com.seltalio.ultimatephotomixer.blendphoto.database.LandscapeRecentDatabaseHelper;
import com.seltalio.ultimatephotomixer.blendphoto.database.RecentDatabaseHelper;

import java.io.File;
import java.util.ArrayList;

public class BlendMeApplication extends Application {
    /**
     * Starts true in each process; markFirstRunDone clears it, and nothing here sets it back.
     */
    public static boolean isFirstRun = true;
    public static RecentDatabaseHelper recentDatabase;
    public static LandscapeRecentDatabaseHelper landscapeRecentDatabase;

    public static ArrayList<File> savedFiles;
    public static boolean isTimerDisabled = false;
    public static boolean isPhotoSaved = false;
    public static boolean isAdShown = false;
    public static boolean isBlendActive = false;
    public static boolean isLoading = false;
    private CountDownTimer countDownTimer;

    public static BlendMeApplication newInstance() {
        return new BlendMeApplication();
    }

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }


    /**
     * Cancels the timer only when timers are enabled and one exists; otherwise it does nothing.
     */
    public void stopTimer() {
        if (!isTimerDisabled) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    public void markFirstRunDone() {
        if (isFirstRun) {
            isFirstRun = false;
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();


        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null && manufacturer.toUpperCase().equals("LAVA")) {
            // result is not used
        }


        // Static fields hold these helpers, so they are built with the application context rather
        // than an activity, which they would otherwise keep alive.
        recentDatabase = new RecentDatabaseHelper(getApplicationContext());
        landscapeRecentDatabase = new LandscapeRecentDatabaseHelper(getApplicationContext());
    }
}
