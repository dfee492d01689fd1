/*
 * Tests three settings and the prompts around them: the battery saver prompt the main screen shows
 * a second after starting, the daily summary reminder and its time, and the notification tone and
 * vibration. Settings are read back through the app's shared preference helpers, and their effect
 * is checked on scheduled alarms and on notifications built by the intent service. The prompt's
 * timing is driven by advancing the main looper's clock, since nothing appears until a second has
 * passed.
 */
package com.calsaza.slink.slinkapp;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;

import com.calsaza.slink.slinkapp.models.SLinkData;
import com.calsaza.slink.slinkapp.services.SlinkIntentService;
import com.calsaza.slink.slinkapp.slink_app.AppSharedPref;
import com.calsaza.slink.slinkapp.utility.SharedPrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily reminder, notification and battery saver settings.
 */
public class SettingsTest extends AppTestBase {

    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * Starts the main screen and advances the main looper one second, long enough for the delayed
     * battery prompt.
     */
    private static MainActivity startAndWaitASecond() {
        MainActivity activity = startMain().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void batterySaverPromptComesAfterASecondUntilDontShowAgainOrOk() {
        MainActivity activity = startMain().get();
        // Nothing is shown at start; the prompt waits for the second to pass.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        CheckBox dontShow = prompt.findViewById(R.id.cbDontShow);
        dontShow.setChecked(true);
        // Ticking don't show saves the choice at once, before any button; unticking clears it, so
        // cancel leaves it unset and the prompt returns on the next start.
        assertTrue(SharedPrefUtil.isBatterySaverDialogShown(app()));
        dontShow.setChecked(false);
        prompt.findViewById(R.id.btnCancel).performClick();
        assertFalse(SharedPrefUtil.isBatterySaverDialogShown(app()));

        activity = startAndWaitASecond();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // OK opens the system settings and keeps the prompt from coming back.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(SharedPrefUtil.isBatterySaverDialogShown(app()));

        int shown = ShadowDialog.getShownDialogs().size();
        startAndWaitASecond();
        // A third start shows no new dialog, since OK set the flag.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void dailyReminderTurnedOnShowsInTheDrawerAndLeavingSetsItsAlarm() {
        MainActivity activity = startMain().get();
        // The drawer shows Off while the daily reminder has never been turned on.
        assertEquals("Off", text(activity.getWindow().getDecorView(), R.id.tvDailyStatus));
        activity.findViewById(R.id.tvDailySetting).performClick();
        DailyReminderSettingActivity setting = Robolectric.buildActivity(DailyReminderSettingActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        CheckBox reminder = setting.findViewById(R.id.cbReminder);
        assertFalse(reminder.isChecked());
        // With nothing stored, the time shown defaults to 9 PM.
        assertEquals("09:00 PM", text(setting.getWindow().getDecorView(), R.id.tvDateTime));

        setting.findViewById(R.id.tvDateTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("07:15 AM", text(setting.getWindow().getDecorView(), R.id.tvDateTime));
        // Choosing a time alone does not turn the reminder on.
        assertFalse(SharedPrefUtil.getSetDailyReminderTime(app(), true, SharedPrefUtil.isEnabled));

        reminder.setChecked(true);
        // Leaving the screen with the box ticked is what saves the setting and sets the alarm.
        setting.onBackPressed();
        idle();
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm daily = shadowOf(alarms).getScheduledAlarms().get(0);
        // The daily alarm is told apart by its isDaily extra.
        assertTrue(shadowOf(daily.operation).getSavedIntent().getBooleanExtra("isDaily", false));
        // Whenever the test runs, the alarm is at 7:15 and still ahead.
        assertTrue(daily.triggerAtTime > System.currentTimeMillis());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(daily.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(Calendar.MINUTE));

        assertEquals("On", text(startMain().get().getWindow().getDecorView(), R.id.tvDailyStatus));
    }

    @Test
    public void dailyReminderSettingRules() {
        // Asking whether it is on changes nothing, so the same answer comes twice.
        assertFalse(SharedPrefUtil.getSetDailyReminderTime(app(), true, SharedPrefUtil.isEnabled));
        assertFalse(SharedPrefUtil.getSetDailyReminderTime(app(), true, SharedPrefUtil.isEnabled));

        long now = System.currentTimeMillis();
        long inAnHour = now + HOUR;
        // Passing a time turns the reminder on and stores that time cut to the minute, so
        // 12:34:56.789 is stored as 12:34:00.000.
        assertTrue(SharedPrefUtil.getSetDailyReminderTime(app(), true, inAnHour));
        assertTrue(SharedPrefUtil.getSetDailyReminderTime(app(), false, SharedPrefUtil.isEnabled));
        assertEquals(inAnHour / 60000 * 60000, SharedPrefUtil.getDailyReminderTime(app()));

        // Turning it off keeps the stored time.
        assertFalse(SharedPrefUtil.getSetDailyReminderTime(app(), true, SharedPrefUtil.disabled));
        assertFalse(SharedPrefUtil.getSetDailyReminderTime(app(), true, SharedPrefUtil.isEnabled));
        assertEquals(inAnHour / 60000 * 60000, SharedPrefUtil.getDailyReminderTime(app()));

        long anHourAgo = now - HOUR;
        assertFalse(SharedPrefUtil.getSetDailyReminderTime(app(), false, anHourAgo));
        // A time already past is moved one day ahead, again cut to the minute.
        assertEquals(anHourAgo / 60000 * 60000 + 24 * HOUR, SharedPrefUtil.getDailyReminderTime(app()));
    }

    @Test
    public void notificationSettingKeepsVibrateAndTheTonePicked() {
        MainActivity activity = startMain().get();
        activity.findViewById(R.id.tvSetting).performClick();
        NotificationSettingActivity setting = Robolectric.buildActivity(NotificationSettingActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Defaults: no tone chosen and vibration on.
        assertEquals("Default (None)", text(setting.getWindow().getDecorView(), R.id.tvTone));
        CheckBox vibrate = setting.findViewById(R.id.cbVibrate);
        assertTrue(vibrate.isChecked());
        SLinkData slink = slink("Tea", "example.com", "No label");
        slink.setId(1);

        vibrate.setChecked(false);
        assertFalse(AppSharedPref.getNotificationSoundSetting(app()).getBoolean("vibrate"));
        // Turning vibration off is saved at once and removes the vibrate bit from the next
        // notification's defaults.
        assertEquals(0, notify(slink).defaults & Notification.DEFAULT_VIBRATE);

        Uri chime = Uri.parse("content://media/internal/audio/media/12");
        playable(chime);
        setting.findViewById(R.id.tvTone).performClick();
        Intent picker = shadowOf(setting).getNextStartedActivity();
        // The tone row opens the system ringtone picker.
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        shadowOf(setting).receiveResult(picker, android.app.Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chime));
        assertEquals("12", text(setting.getWindow().getDecorView(), R.id.tvTone));
        // The picked URI is stored under noti_uri and the row's text changes from the default.
        assertEquals(chime.toString(), AppSharedPref.getNotificationSoundSetting(app()).getString("noti_uri"));

        setting.findViewById(R.id.tvTone).performClick();
        // A result with no picked URI means silence: the name becomes none, the URI is cleared and
        // the notification has no sound.
        shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivity(),
                android.app.Activity.RESULT_OK, new Intent());
        assertEquals("none", AppSharedPref.getNotificationSoundSetting(app()).getString("noti_name"));
        assertNull(AppSharedPref.getNotificationSoundSetting(app()).getString("noti_uri"));
        assertNull(notify(slink).sound);
    }

    private static Notification notify(SLinkData slink) {
        // Posts a notification for the slink through the service and returns the first one the
        // manager holds.
        SlinkIntentService.showNotification(app(), slink);
        return shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
    }
}
