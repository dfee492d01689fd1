/*
 * Builds a moment in two dialog steps over one shared Calendar. showDialog opens a date picker
 * seeded from the starting moment, setting a date opens a time picker, and setting a time hands
 * the finished moment and its text to the listener. Each step's dialog replaces the last in the
 * dialog field, so destroyDialog dismisses whichever one is showing. Subclasses can start at the
 * time step or change the text through getTimeText.
 */
package com.calsaza.slink.slinkapp.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.calsaza.slink.slinkapp.list_adapters.SlinkListAdapter;

import java.util.Calendar;

/**
 * Lets the user pick a date and then a time, starting at the given moment, and hands the moment
 * picked back with its text. Cancelling either picker calls onNothingSelected.
 */
public class DateTimePickerDialog {

    protected Activity activity;
    protected DateTimePickerDialogListener listener;
    /**
     * Carries the moment across both steps; the date step changes only year, month and day, so the
     * starting time of day seeds the time picker.
     */
    protected Calendar calendar = Calendar.getInstance();
    protected AlertDialog dialog;

    public DateTimePickerDialog(Activity activity, DateTimePickerDialogListener listener, long timeInMillis) {
        this.activity = activity;
        this.listener = listener;
        calendar.setTimeInMillis(timeInMillis);
    }

    public static String getDateTimeString(long timeInMillis) {
        return SlinkListAdapter.getDateTimeString(timeInMillis);
    }

    public void showDialog() {
        dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months count from 0 like Calendar's, so they pass straight through.
                calendar.set(year, month, dayOfMonth);
                showTimePicker();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        showWithCancel();
    }

    protected void showTimePicker() {
        dialog = new android.app.TimePickerDialog(activity, new android.app.TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                // Seconds and milliseconds are zeroed, so picking 10:30 from a start of 9:15:30
                // gives exactly 10:30:00.000.
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long timeInMillis = calendar.getTimeInMillis();
                listener.onDateTimeSelected(timeInMillis, getTimeText(timeInMillis));
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        showWithCancel();
    }

    protected String getTimeText(long timeInMillis) {
        return getDateTimeString(timeInMillis);
    }

    private void showWithCancel() {
        // Only a cancel, such as back or a touch outside, reports nothing selected; a set button
        // dismisses the dialog without calling it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                listener.onNothingSelected();
            }
        });
        dialog.show();
    }

    public void destroyDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface DateTimePickerDialogListener {
        void onDateTimeSelected(long timeInMillis, String time);

        void onNothingSelected();
    }
}
