package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the crash-report service's client, which no registry serves here. The service is
 * not rebuilt: a logged exception goes to the device log.
 */
public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
