package com.calsaza.slink.slinkapp.utility;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time-of-day picker of the daily reminder: DateTimePickerDialog without the date step.
 */
public class TimePickerDialog extends DateTimePickerDialog {

    public TimePickerDialog(Activity activity, DateTimePickerDialogListener listener, long timeInMillis) {
        super(activity, listener, timeInMillis);
    }

    /**
     * The time of day, for example "09:30 PM".
     */
    public static String getDailyReminderTimeString(long timeInMillis) {
        return new SimpleDateFormat("hh:mm a", Locale.US).format(new Date(timeInMillis));
    }

    @Override
    public void showDialog() {
        showTimePicker();
    }

    @Override
    protected String getTimeText(long timeInMillis) {
        return getDailyReminderTimeString(timeInMillis);
    }
}
