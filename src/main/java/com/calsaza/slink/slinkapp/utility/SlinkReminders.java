/*
 * Background task that re-registers alarm-manager reminders for saved links. doInBackground loads
 * the reminder list from SLinkDatabase. One pass then schedules each unread link and, when the
 * daily setting is on, a separate daily alarm. When a link's reminder time has passed, a repeating
 * link moves to its next future occurrence and that time is saved back, while a one-off link gets
 * no alarm. Every alarm is a broadcast to AlarmReciever with the same action, told apart by
 * request code and extras.
 */
package com.calsaza.slink.slinkapp.utility;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.calsaza.slink.slinkapp.models.SLinkData;
import com.calsaza.slink.slinkapp.receivers.AlarmReciever;
import com.calsaza.slink.slinkapp.sqlite_database.SLinkDBInterface;
import com.calsaza.slink.slinkapp.sqlite_database.SLinkDatabase;

import java.util.Calendar;
import java.util.List;

public class SlinkReminders extends AsyncTask<String, Integer, Boolean> {
    public static final String slink = "slink";
    public static final String notification = "notification";
    public static final String slink_id = "slink_id";
    private AlarmManager alarmManager;
    private Context context;
    private SLinkDBInterface sLinkDBInterface;


    /**
     * A null context leaves alarmManager null, and then per-link scheduling does nothing.
     */
    public SlinkReminders(Context context) {
        this.context = context;
        if (context != null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
    }

    private void setupSlinkReminder(List<SLinkData> slinkList) {
        for (SLinkData slink : slinkList) {
            setupSlinkReminder(slink);
        }
        // The daily alarm uses the fixed request code 5555 and the isDaily extra instead of a link
        // id. As a result, each run replaces the previous daily alarm rather than adding another.
        if (SharedPrefUtil.getSetDailyReminderTime(context, true, SharedPrefUtil.isEnabled)){
            Intent intent = new Intent(context, AlarmReciever.class);
            intent.setAction("com.calsaza.slink.slinkapp.slink_alarm.reminder");
            intent.putExtra("isDaily", true);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 5555, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            long triggerAt =  SharedPrefUtil.getDailyReminderTime(context);
            // From Marshmallow on, the alarm is exact and may fire while the device is idle. Older
            // versions fall back to set.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,triggerAt,alarmIntent);
            }else {
                alarmManager.set(AlarmManager.RTC_WAKEUP,triggerAt,alarmIntent);
            }
            Log.d("TAGTEST", "setupSlinkReminder: "+triggerAt);
        }
    }

    /**
     * Chooses the alarm time in this order. A future trigger_at wins. Otherwise a timestamp not
     * yet passed is used as is. Otherwise the link must repeat, and its next occurrence is
     * computed and written back with updateTimestamp. Read links are skipped entirely. The request
     * code is the link id and FLAG_UPDATE_CURRENT is used, so rescheduling a link replaces its
     * earlier alarm.
     */
    private void setupSlinkReminder(SLinkData slink) {
        if (alarmManager != null && !slink.isRead()) {
            Intent intent = new Intent(context, AlarmReciever.class);
            intent.setAction("com.calsaza.slink.slinkapp.slink_alarm.reminder");
            intent.putExtra(slink_id, slink.getId());
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, slink.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            long triggerAt = slink.getTimestamp();
            if (slink.getTrigger_at() > System.currentTimeMillis()){
                triggerAt = slink.getTrigger_at();
            } else if (slink.getTimestamp() < System.currentTimeMillis()) {
                if (!slink.isRepeat()) {
                    return;
                }
                // Stays 0 for monthly and yearly, which compute a future time themselves, so the
                // stepping loop below runs only for daily and weekly.
                long repMode = 0;
                // repeat_mode is either a period in milliseconds (86,400,000 for daily,
                // 604,800,000 for weekly) or a code: 1 for monthly, 2 for yearly. Any other value
                // schedules nothing.
                if (slink.getRepeat_mode() == SLinkData.daily_rm) {
                    repMode = SLinkData.daily_rm;
                    // Whole periods are added until the time is in the future. For example, a
                    // daily timestamp three days old moves to the next future day.
                    triggerAt = slink.getTimestamp() + repMode;
                } else if (slink.getRepeat_mode() == SLinkData.weekly_rm) {
                    repMode = SLinkData.weekly_rm;
                    triggerAt = slink.getTimestamp() + repMode;
                } else if (slink.getRepeat_mode() == SLinkData.monthly_rm) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(slink.getTimestamp());
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DATE);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    // Starting each step from day 1 keeps the original day from being clamped to a
                    // shorter month's last day and then lost for later months. Example: a monthly
                    // link set for Jan 31 10:00 and checked on Feb 15 of a non-leap year steps to
                    // Feb 1, which has only 28 days and is skipped. It then steps to Mar 1, sets
                    // Mar 31 10:00, finds that in the future and stops.
                    calendar.set(year,month,1,hour,minute,0);
                    // advance month by month until the month has the original day and the time is
                    // in the future
                    while (true) {
                        calendar.add(Calendar.MONTH, 1);
                        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                        if (day <= lastDay) {
                            calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),day,hour,minute,0);
                            if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                                break;
                            }
                            // The date goes back to day 1 before the next month is added, for the
                            // same reason.
                            calendar.set(Calendar.DATE, 1);
                        }
                    }
                    // The seconds were set to 0, but leftover milliseconds from the original
                    // timestamp remain, so this truncates to a whole second.
                    triggerAt = calendar.getTimeInMillis() / 1000 * 1000;
                }else if (slink.getRepeat_mode() == SLinkData.yearly_rm) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(slink.getTimestamp());
                    do {
                        // roll raises only the year field and keeps the month, day and time. The
                        // loop runs at least once and stops at the first year whose date is in the
                        // future.
                        calendar.roll(Calendar.YEAR,true);
                    } while (calendar.getTimeInMillis() <= System.currentTimeMillis());
                    triggerAt = calendar.getTimeInMillis() / 1000 * 1000;
                }
                else{
                    return;
                }
                while (repMode > 0 && triggerAt <= System.currentTimeMillis()) {
                    triggerAt += repMode;
                }

                // Saving the new time means later runs step forward from this occurrence rather
                // than from the original time.
                new SLinkDatabase(context).updateTimestamp(slink.getId(), triggerAt);
            }

            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,triggerAt,alarmIntent);
            }else {
                alarmManager.set(AlarmManager.RTC_WAKEUP,triggerAt,alarmIntent);
            }
        }
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        List<SLinkData> slinkList = new SLinkDatabase(context).getSlinkReminderList();
        setupSlinkReminder(slinkList);
        // Always returns true, so the result carries no success information.
        return true;
    }

}
