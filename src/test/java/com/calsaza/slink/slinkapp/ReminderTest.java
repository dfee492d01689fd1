/*
 * Tests reminder delivery through the app's intent service under Robolectric: slinks are saved,
 * the service's work is run with a chosen intent, and the alarms set with the alarm manager and
 * the notifications posted are read back. Alarms are matched to slinks by the slink_id extra in
 * their pending intents; firing one means running the service with the reminder action and that
 * id, either built directly or taken from the alarm's saved intent. The tests also cover repeat
 * scheduling, the daily summary, alarms set again after boot, and the database under concurrent
 * writes and a version change.
 */
package com.calsaza.slink.slinkapp;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.calsaza.slink.slinkapp.models.SLinkData;
import com.calsaza.slink.slinkapp.services.SlinkIntentService;
import com.calsaza.slink.slinkapp.sqlite_database.SLinkDatabase;
import com.calsaza.slink.slinkapp.sqlite_database.SlinkDatabaseHelper;
import com.calsaza.slink.slinkapp.utility.SharedPrefUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Alarms, the notifications they bring, the daily summary and the alarms after boot.
 */
public class ReminderTest extends AppTestBase {

    private static final long HOUR = 60 * 60 * 1000L;
    /**
     * Action of the intent that delivers one slink's reminder to the service.
     */
    private static final String REMINDER = "com.calsaza.slink.slinkapp.slink_alarm.reminder";

    /**
     * Builds a reminder slink; it is marked repeating exactly when the mode is not none_rm.
     */
    private static SLinkData reminder(String note, long timestamp, long repeatMode) {
        SLinkData data = slink(note, "example.com", "No label");
        data.setHasReminder(true);
        data.setTimestamp(timestamp);
        data.setRepeat(repeatMode != SLinkData.none_rm);
        data.setRepeat_mode(repeatMode);
        return data;
    }

    /**
     * The alarm set for the slink, or with id -1 the daily one; null when none is set.
     */
    private static ScheduledAlarm alarmFor(int id) {
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // An alarm whose intent has no slink_id reads as -1, which is how the daily alarm is
            // found.
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("slink_id", -1) == id) {
                return alarm;
            }
        }
        return null;
    }

    private static void fire(int id) throws Exception {
        // Runs the service the way a fired reminder alarm would, without going through the alarm
        // manager.
        runWork(SlinkIntentService.class, new Intent(REMINDER).putExtra("slink_id", id));
    }

    private static List<String> notificationTitles() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> titles = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            titles.add(notification.extras.getString(Notification.EXTRA_TITLE));
        }
        // Sorted so the checks do not depend on the order notifications were posted.
        Collections.sort(titles);
        return titles;
    }

    private static JobScheduler jobs() {
        return (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @Test
    public void alarmReachesTheServiceWhichNotifiesAndMarksTheSlink() throws Exception {
        long remindAt = System.currentTimeMillis() + HOUR;
        save(reminder("Call mom", remindAt, SLinkData.none_rm));
        // An empty intent makes the service set alarms for the saved reminders.
        runWork(SlinkIntentService.class, new Intent());
        ScheduledAlarm alarm = alarmFor(2);
        assertEquals(remindAt, alarm.triggerAtTime);

        // Clearing jobs first means the pending job found below can only come from the alarm's
        // broadcast.
        jobs().cancelAll();
        alarm.operation.send();
        idle();
        assertNotNull(jobs().getPendingJob(SlinkIntentService.JOB_ID));
        // Running the alarm's own saved intent delivers it as the system would.
        runWork(SlinkIntentService.class, shadowOf(alarm.operation).getSavedIntent());

        assertEquals("[Call mom]", notificationTitles().toString());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        // The tap intent is an array; its second intent opens the slink's page and carries the
        // slink itself.
        assertEquals(SlinkBrowserActivity.class.getName(), opens[1].getComponent().getClassName());
        assertEquals(2, ((SLinkData) opens[1].getParcelableExtra("slink")).getId());
        // The slink is flagged as notified once its notification is posted.
        assertTrue(new SLinkDatabase(app()).getSlinkDataFromQuery(2).isNotified());
    }

    @Test
    public void notificationTitleFollowsTheKindAndMutedOrAttendedPostNone() throws Exception {
        installApp("com.example.calendar", "Calendar Pro");
        long later = System.currentTimeMillis() + HOUR;
        // Five reminders saved as ids 2 to 6: an app, an image, one with an empty note, a muted
        // one and an attended one.
        SLinkData app = reminder(null, later, SLinkData.none_rm);
        app.setPackage_name("com.example.calendar");
        save(app);
        SLinkData image = reminder(null, later, SLinkData.none_rm);
        image.setUrl(null);
        image.setImage_uri("file:///sdcard/Pictures/photo.jpg");
        save(image);
        save(reminder("", later, SLinkData.none_rm));
        SLinkData muted = reminder("Muted one", later, SLinkData.none_rm);
        muted.setMuted(true);
        save(muted);
        SLinkData attended = reminder("Attended one", later, SLinkData.none_rm);
        attended.setRead(true);
        save(attended);

        for (int id = 2; id <= 6; id++) {
            fire(id);
        }
        // Three titles for five fires: app and image slinks name what they open, the empty note
        // falls back to the URL, and the muted and attended ones post nothing.
        assertEquals("[Open Calendar Pro, Open image photo.jpg, Visit example.com]", notificationTitles().toString());
        // Firing a muted reminder clears its mute and marks it notified.
        SLinkData unmuted = new SLinkDatabase(app()).getSlinkDataFromQuery(5);
        assertFalse(unmuted.isMuted());
        assertTrue(unmuted.isNotified());
    }

    @Test
    public void pastRepeatingReminderMovesOnToItsNextFutureTimeAndAPastOneOffGetsNoAlarm() throws Exception {
        long now = System.currentTimeMillis();
        long anHourAgo = now - HOUR;
        // Due one hour and three days ago, so the first daily time still ahead is 23 hours from
        // now.
        save(reminder("Daily, three days missed", anHourAgo - 3 * 24 * HOUR, SLinkData.daily_rm));
        Calendar calendar = Calendar.getInstance();
        calendar.set(2025, Calendar.JANUARY, 31, 10, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long january31 = calendar.getTimeInMillis();
        save(reminder("Monthly", january31, SLinkData.monthly_rm));
        save(reminder("Yearly", january31, SLinkData.yearly_rm));
        save(reminder("Once", anHourAgo, SLinkData.none_rm));
        runWork(SlinkIntentService.class, new Intent());

        // Stepping by whole days, anHourAgo minus three days plus four days is anHourAgo plus one
        // day; that time is also written back as the slink's timestamp.
        assertEquals(anHourAgo + 24 * HOUR, alarmFor(2).triggerAtTime);
        assertEquals(anHourAgo + 24 * HOUR, (long) new SLinkDatabase(app()).getSlinkDataFromQuery(2).getTimestamp());
        // The next 31st at 10:00; months without one are skipped.
        long monthly = alarmFor(3).triggerAtTime;
        // The longest gap between two 31sts is under 62 days, so the next one lies in this window.
        assertTrue(monthly > now && monthly < now + 62 * 24 * HOUR);
        calendar.setTimeInMillis(monthly);
        assertEquals(31, calendar.get(Calendar.DATE));
        assertEquals(10, calendar.get(Calendar.HOUR_OF_DAY));
        // The expected yearly time is the same day and hour this year, or next year if that has
        // passed.
        calendar.setTimeInMillis(january31);
        calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.YEAR, 1);
        }
        assertEquals(calendar.getTimeInMillis(), alarmFor(4).triggerAtTime);
        // A one-off reminder already past gets no alarm.
        assertNull(alarmFor(5));
    }

    @Test
    public void readsOnOneThreadKeepWorkingWhileAnotherThreadWrites() throws Exception {
        save(reminder("Kept", System.currentTimeMillis() + HOUR, SLinkData.none_rm));
        AtomicBoolean writing = new AtomicBoolean(true);
        // Writes slink 2 over and over until told to stop.
        Thread writer = new Thread(() -> {
            while (writing.get()) {
                new SLinkDatabase(app()).setMuted(2, false);
            }
        });
        writer.start();
        int failed = 0;
        // Each read must see the one saved reminder while writes go on; any other count is tallied
        // as a failure.
        for (int i = 0; i < 300; i++) {
            if (new SLinkDatabase(app()).getSlinkReminderList().size() != 1) {
                failed++;
            }
        }
        // Stop and join before asserting, so the writer does not outlive the test.
        writing.set(false);
        writer.join();
        assertEquals(0, failed);
    }

    @Test
    public void aTableRebuildKeepsTheSavedTriggerTime() throws Exception {
        long remindAt = System.currentTimeMillis() + HOUR;
        save(reminder("Kept", remindAt, SLinkData.none_rm));
        SLinkDatabase database = new SLinkDatabase(app());
        // A trigger time that differs from the timestamp, so the check below shows this column
        // survived.
        database.updateTriggerTime(2, remindAt + HOUR);
        // Opened by an older app version than the one that last wrote it.
        SQLiteDatabase db = SlinkDatabaseHelper.getInstance(app()).getWritableDatabase();
        // The closed database is reopened by the next query, which must pass through that version
        // path with the note and trigger time intact.
        db.setVersion(db.getVersion() + 1);
        db.close();

        SLinkData kept = database.getSlinkDataFromQuery(2);
        assertEquals("Kept", kept.getNote());
        assertEquals(remindAt + HOUR, (long) kept.getTrigger_at());
    }

    @Test
    public void dailySummaryCountsTheUnattendedSlinksWhileOn() throws Exception {
        save(slink("Unattended", "example.com", "No label"));
        // Turns the daily summary on at the current time.
        SharedPrefUtil.getSetDailyReminderTime(app(), true, System.currentTimeMillis());
        runWork(SlinkIntentService.class, new Intent());
        ScheduledAlarm daily = alarmFor(-1);
        // The daily alarm has no slink_id and fires at the stored daily time.
        assertEquals(SharedPrefUtil.getDailyReminderTime(app()), daily.triggerAtTime);

        Intent summary = shadowOf(daily.operation).getSavedIntent();
        runWork(SlinkIntentService.class, summary);
        // Counts two, so the summary includes a slink besides the one saved here.
        assertEquals("[You have 2 unattended slinks.]", notificationTitles().toString());

        // With the summary off, running the same intent again posts nothing new even though
        // another unattended slink was added.
        SharedPrefUtil.getSetDailyReminderTime(app(), false, SharedPrefUtil.disabled);
        save(slink("Another", "example.com", "No label"));
        runWork(SlinkIntentService.class, summary);
        assertEquals(1, notificationTitles().size());
    }

    @Test
    public void bootSetsTheAlarmsAgain() throws Exception {
        long remindAt = System.currentTimeMillis() + HOUR;
        save(reminder("After boot", remindAt, SLinkData.none_rm));
        // Saving alone sets no alarm; only the service's work does.
        assertNull(alarmFor(2));

        jobs().cancelAll();
        // Addressed to this app's package so its own boot receiver gets it.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName());
        app().sendBroadcast(boot);
        idle();
        // The boot broadcast only queues the service's job; running that work sets the alarm.
        assertNotNull(jobs().getPendingJob(SlinkIntentService.JOB_ID));
        runWork(SlinkIntentService.class, boot);
        assertEquals(remindAt, alarmFor(2).triggerAtTime);
    }
}
