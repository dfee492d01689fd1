/*
 * Lets the user switch the daily reminder on or off and pick its time, and writes each change
 * straight to shared preferences through SharedPrefUtil. The checkbox and time label are filled
 * from stored values first, and only then are the listeners attached, so opening the screen writes
 * nothing. The time picker saves its choice together with the current checkbox state, and the
 * checkbox saves together with the stored time. Leaving by the back arrow or the system back key
 * goes through onBackPressed, which reschedules reminders with a SlinkReminders task.
 */
package com.calsaza.slink.slinkapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calsaza.slink.slinkapp.utility.SharedPrefUtil;
import com.calsaza.slink.slinkapp.utility.SlinkReminders;
import com.calsaza.slink.slinkapp.utility.TimePickerDialog;

public class DailyReminderSettingActivity extends AppCompatActivity {

    private View backTV;
    private CheckBox reminderCB;
    private TextView timeTV;
    /**
     * A new picker is created on every tap of the time label, and only the newest one is kept here
     * for onDestroy to dismiss.
     */
    private TimePickerDialog timePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_reminder_setting);
        backTV = findViewById(R.id.tvBackBtn);
        reminderCB = findViewById(R.id.cbReminder);
        timeTV = findViewById(R.id.tvDateTime);
        // Set before the change listener below is attached, so restoring the saved state does not
        // cause a preference write.
        reminderCB.setChecked(SharedPrefUtil.getSetDailyReminderTime(this,
                true, SharedPrefUtil.isEnabled));
        timeTV.setText(TimePickerDialog.getDailyReminderTimeString(
                SharedPrefUtil.getDailyReminderTime(this)));
        backTV.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the back arrow through the same path as the system back key, so
                        // both run the reminder task in onBackPressed.
                        onBackPressed();
                    }
                }
        );
        reminderCB.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Turning the reminder back on reuses the time already stored, so the
                            // user's chosen time survives an off/on toggle.
                            SharedPrefUtil.getSetDailyReminderTime(DailyReminderSettingActivity.this,
                                    true, SharedPrefUtil.getDailyReminderTime(DailyReminderSettingActivity.this));
                        } else {
                            SharedPrefUtil.getSetDailyReminderTime(DailyReminderSettingActivity.this,
                                    false, SharedPrefUtil.disabled);
                        }
                    }
                }
        );
        timeTV.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timePickerDialog = new TimePickerDialog(
                                DailyReminderSettingActivity.this,
                                new TimePickerDialog.DateTimePickerDialogListener() {
                                    @Override
                                    public void onDateTimeSelected(long timeInMillis, String time) {
                                        // Passing the checkbox state keeps the enabled flag as it
                                        // is while the time is replaced.
                                        SharedPrefUtil.getSetDailyReminderTime(DailyReminderSettingActivity.this,
                                                reminderCB.isChecked(), timeInMillis);
                                        timeTV.setText(time);
                                    }

                                    // Cancelling leaves both the stored time and the label
                                    // unchanged.
                                    @Override
                                    public void onNothingSelected() {

                                    }
                                },
                                SharedPrefUtil.getDailyReminderTime(DailyReminderSettingActivity.this)
                        );
                        timePickerDialog.showDialog();
                    }
                }
        );
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Given the application context rather than this activity, which is finished on the next
        // line.
        new SlinkReminders(getApplicationContext()).execute();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the time label was never tapped.
        if(timePickerDialog != null) {
            timePickerDialog.destroyDialog();
        }
    }
}
