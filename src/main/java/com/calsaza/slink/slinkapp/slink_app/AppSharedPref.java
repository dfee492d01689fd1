/*
 * Wraps one private SharedPreferences file that holds the notification tone, the vibration flag
 * and a pending copied URL. The first call to getNotificationSoundSetting seeds the tone with the
 * system default notification sound, and every call returns all three settings in a Bundle. The
 * setters write single keys. getCopiedUrl reads the stored URL and clears it, so each URL is
 * consumed by one read.
 */
package com.calsaza.slink.slinkapp.slink_app;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

public class AppSharedPref {
    public static String TAG_VIBRATE_NOTI = "vibrate_notification";
    public static String TAG_NOTI_NAME = "noti_tone_name";
    public static String TAG_NOTI_URI = "noti_tone_uri";
    public static String TAG_COPIED_URL = "url";
    private static String SHARED_PREF_NAME = "user_activity";

    public static Bundle getNotificationSoundSetting(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String name = prefs.getString(TAG_NOTI_NAME, null);
        // A missing name means the tone was never seeded. If the device has no default
        // notification URI, nothing is written and the bundle gets "none" and a null URI.
        if (name == null) {
            SharedPreferences.Editor editor = prefs.edit();
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (defaultSoundUri != null) {
                editor.putString(TAG_NOTI_URI, defaultSoundUri.toString());
                editor.putString(TAG_NOTI_NAME, getRingtonName(context, defaultSoundUri));
                // apply writes to disk in the background but updates the in-memory map at once, so
                // the reads just below already see the seeded values.
                editor.apply();
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("noti_name", prefs.getString(TAG_NOTI_NAME, "none"));
        bundle.putString("noti_uri", prefs.getString(TAG_NOTI_URI, null));
        // Vibration counts as on until a false value is stored.
        bundle.putBoolean("vibrate", prefs.getBoolean(TAG_VIBRATE_NOTI, true));
        return bundle;
    }

    public static void setNotificationSetting(Context context, String TAG, String value) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // An empty string is stored as null, which removes the key, so later reads fall back to
        // their defaults. A null value throws here.
        if (!value.isEmpty()) {
            editor.putString(TAG, value);
        } else {
            editor.putString(TAG, null);
        }
        editor.apply();
    }

    public static void setNotificationSetting(Context context, String TAG, Boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(TAG, value);
        editor.apply();
    }

    /**
     * Read-and-clear: a second call returns null until setCopiedUrl stores a new URL.
     */
    public static String getCopiedUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String url = prefs.getString(TAG_COPIED_URL, null);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(TAG_COPIED_URL, null);
        editor.apply();
        return url;
    }

    public static void setCopiedUrl(Context context, String url) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(TAG_COPIED_URL, url);
        editor.apply();
    }


    public static String getRingtonName(Context mContext, Uri objRingtoneUri) {
        Ringtone ringtone = RingtoneManager.getRingtone(mContext, objRingtoneUri);
        return ringtone.getTitle(mContext);
    }
}
