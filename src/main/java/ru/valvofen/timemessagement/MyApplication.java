package ru.valvofen.timemessagement;

import android.app.Application;

/**
 * Keeps whether one of the app's screens is shown.
 */
public class MyApplication extends Application {

    private static boolean activityVisible;

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
