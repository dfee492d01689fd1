package com.calsaza.slink.slinkapp.utility;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * The battery saver prompt flag and the daily reminder setting, kept in the private preferences
 * file "slink_util".
 */
public class SharedPrefUtil {
    private static final String SHARED_PREF_NAME = "slink_util";
    private static final String TAG_BATTERY_DIALOG = "battery_saver_dialog_shown";
    private static final String TAG_DAILY_ON = "daily_reminder_on";
    private static final String TAG_DAILY_TIME = "daily_reminder_time";

    /**
     * Markers for getSetDailyReminderTime: isEnabled only reads the setting, disabled turns the
     * reminder off. Both are negative, so no time of day equals them.
     */
    public static final long isEnabled = -1;
    public static final long disabled = -2;

    /**
     * Default time of the daily reminder when none is stored: 9:00 PM.
     */
    private static final int DEFAULT_HOUR = 21;

    /**
     * The battery or auto-start screens of the phone makers that have one.
     */
    public static final Intent[] POWERMANAGER_INTENTS = {
            screen("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            screen("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            screen("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            screen("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            screen("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            screen("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            screen("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            screen("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"),
            screen("com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity"),
            screen("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity")
    };

    private static Intent screen(String packageName, String className) {
        return new Intent().setComponent(new ComponentName(packageName, className));
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isBatterySaverDialogShown(Context context) {
        return getPrefs(context).getBoolean(TAG_BATTERY_DIALOG, false);
    }

    public static void setBatterySaverDialogShown(Context context, boolean shown) {
        getPrefs(context).edit().putBoolean(TAG_BATTERY_DIALOG, shown).apply();
    }

    /**
     * With value isEnabled nothing is written; with disabled the reminder is turned off and the
     * stored time kept; with a time, that time and on are stored. Returns whether the daily
     * reminder is on.
     */
    public static boolean getSetDailyReminderTime(Context context, boolean on, long value) {
        SharedPreferences prefs = getPrefs(context);
        if (value == isEnabled) {
            return prefs.getBoolean(TAG_DAILY_ON, false);
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (value == disabled) {
            on = false;
        } else {
            editor.putLong(TAG_DAILY_TIME, value);
        }
        editor.putBoolean(TAG_DAILY_ON, on);
        editor.apply();
        return on;
    }

    /**
     * The next moment from now at the stored time of day: today if it is still ahead, else
     * tomorrow.
     */
    public static long getDailyReminderTime(Context context) {
        Calendar calendar = Calendar.getInstance();
        int hour = DEFAULT_HOUR;
        int minute = 0;
        long stored = getPrefs(context).getLong(TAG_DAILY_TIME, -1);
        if (stored >= 0) {
            calendar.setTimeInMillis(stored);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }
        long now = System.currentTimeMillis();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DATE, 1);
        }
        return calendar.getTimeInMillis();
    }
}
