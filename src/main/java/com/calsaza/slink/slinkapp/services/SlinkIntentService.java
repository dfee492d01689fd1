/*
 * Turns reminder alarms into notifications and keeps reminders scheduled. An alarm intent arrives
 * through enqueueWork, and onHandleWork either loads one slink from SLinkDatabase and shows its
 * notification or, for the daily reminder, counts unread slinks and posts a summary. Both
 * showNotification variants read the user's sound and vibration settings from AppSharedPref, make
 * sure the notification channel exists on Android O and later, and post through
 * NotificationManager. After each intent is handled, SlinkReminders runs.
 */
package com.calsaza.slink.slinkapp.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;

import com.calsaza.slink.slinkapp.MainActivity;
import com.calsaza.slink.slinkapp.R;
import com.calsaza.slink.slinkapp.SlinkBrowserActivity;
import com.calsaza.slink.slinkapp.list_adapters.InstalledAppListAdapter;
import com.calsaza.slink.slinkapp.models.SLinkData;
import com.calsaza.slink.slinkapp.slink_app.AppSharedPref;
import com.calsaza.slink.slinkapp.sqlite_database.SLinkDatabase;
import com.calsaza.slink.slinkapp.utility.ImageSelector;
import com.calsaza.slink.slinkapp.utility.SharedPrefUtil;
import com.calsaza.slink.slinkapp.utility.SlinkReminders;
import com.crashlytics.android.Crashlytics;

import java.util.Random;

/**
 * Handles reminder alarms and shows the matching notifications.
 */
public class SlinkIntentService extends JobIntentService {
    /**
     * Job id handed to JobIntentService for this service's work; WebpageTitleFetcherService uses
     * 2000, so the two queues stay apart.
     */
    public static final int JOB_ID = 1000;
    /**
     * The same channel id is given to each builder and to createNotificationChannel, so
     * notifications land on the channel that gets created.
     */
    private static String CHANNEL_ID = "SLinkNotification";
    private static String CHANNEL_NAME = "SLinkNotificationAlert";

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context,SlinkIntentService.class,JOB_ID,work);
    }

    /**
     * Builds and posts the notification for one slink, using its id as both the notification id
     * and the PendingIntent request code.
     */
    public static void showNotification(Context mContext, @NonNull SLinkData sLinkData){
        try {
            int NOTIFICATION_ID = sLinkData.getId();
            String title = sLinkData.getNote();
            // Title fallback order when the note is null or empty: the name of the installed app
            // for the package, then "Open image" with the file name, then "Visit" with the url.
            if (sLinkData.getNote() == null || sLinkData.getNote().isEmpty()) {
                // Open with package title if package name is not null
                String packName = sLinkData.getPackage_name();
                if(packName != null){
                    try {
                        ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(packName, PackageManager.GET_META_DATA);
                        if (applicationInfo != null) {
                            String appName = InstalledAppListAdapter.getAppName(mContext, applicationInfo);
                            title = "Open " + appName;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if(sLinkData.getImage_uri() != null){
                    title = "Open image " + ImageSelector.getFileName(mContext,sLinkData.getImage_uri());
                } else
                title = "Visit " + sLinkData.getUrl();
            }
            String body = "Open in app.";
            Uri defaultSoundUri=null;

            // A sound is set only when the stored tone name is not "none" (any case) and a uri is
            // stored; otherwise the sound stays null. Vibration defaults to on when no setting
            // exists.
            Bundle notiSetting = AppSharedPref.getNotificationSoundSetting(mContext);
            String toneName = notiSetting.getString("noti_name","none");
            String chosenRingtone = notiSetting.getString("noti_uri",null);
            boolean vibratePhone = notiSetting.getBoolean("vibrate",true);

            if(!toneName.equalsIgnoreCase("none")){
                if(chosenRingtone != null){
                    defaultSoundUri= Uri.parse(chosenRingtone);
                }
            }

            NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
            notiStyle.setBigContentTitle(title);
            notiStyle.bigText(body);

            // Opening the notification starts MainActivity with SlinkBrowserActivity on top, which
            // receives the whole slink as a parcel plus a notification flag.
            Intent resultIntent = new Intent(mContext, SlinkBrowserActivity.class);
            resultIntent.putExtra("slink", sLinkData);
            resultIntent.putExtra("notification", true);
            // Inorder to ensure the user goes back to main activity after executing the above intent
            Intent mainIntent = new Intent(mContext, MainActivity.class);
            // Using the slink id as request code gives each slink its own PendingIntent.
            // FLAG_ONE_SHOT lets it fire only once; FLAG_UPDATE_CURRENT puts this slink's current
            // data in it.
            PendingIntent resultPendingIntent = PendingIntent.getActivities(mContext, NOTIFICATION_ID, new Intent[]{mainIntent, resultIntent}, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(resultPendingIntent)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(notiStyle)
                    .setSound(defaultSoundUri);
            if(vibratePhone)
                mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);

            NotificationManager mNotificationManager =
                    (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                createNotificationChannel(mNotificationManager);
                mBuilder.setChannelId(CHANNEL_ID);
            }
            // The title is used as the notification tag, and NotificationManager identifies a
            // notification by tag and id together, so a later post for the same slink with a
            // different title appears alongside instead of replacing it.
            mNotificationManager.notify(title, NOTIFICATION_ID, mBuilder.build());
        } catch(Exception e){
            // Any failure while building or posting is sent to Crashlytics, and no notification is
            // shown.
            Crashlytics.logException(e);
        }
    }

    /**
     * Posts a general notification with a given title and body; passing 0 as the id makes it pick
     * a random id from 0 to 499.
     */
    public static void showNotification(Context mContext,String title,String body,int NOTIFICATION_ID){
        try {
            if(NOTIFICATION_ID == 0){
                Random rn = new Random();
                int range = 500;
                NOTIFICATION_ID = rn.nextInt(range);
        }

            Uri defaultSoundUri=null;

            Bundle notiSetting = AppSharedPref.getNotificationSoundSetting(mContext);
            String toneName = notiSetting.getString("noti_name","none");
            String chosenRingtone = notiSetting.getString("noti_uri",null);
            boolean vibratePhone = notiSetting.getBoolean("vibrate",true);

            if(!toneName.equalsIgnoreCase("none")){
                if(chosenRingtone != null){
                    defaultSoundUri = Uri.parse(chosenRingtone);
                }
            }

            NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
            notiStyle.setBigContentTitle(title);
            notiStyle.bigText(body);

            Intent resultIntent = new Intent(mContext, SlinkBrowserActivity.class);
            resultIntent.putExtra("notification", true);
            Intent mainIntent = new Intent(mContext, MainActivity.class);
            // Only MainActivity is in the intents array, so tapping this notification opens the
            // main screen without a slink.
            PendingIntent resultPendingIntent = PendingIntent.getActivities(mContext, NOTIFICATION_ID, new Intent[]{mainIntent}, PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(resultPendingIntent)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(notiStyle)
                    .setSound(defaultSoundUri);
            if(vibratePhone)
                mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);

            NotificationManager mNotificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                createNotificationChannel(mNotificationManager);
                mBuilder.setChannelId(CHANNEL_ID);
            }
            // Posted without a tag, so a later notification with the same id replaces this one.
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }catch(Exception e){
        e.printStackTrace();
    }
    }

    /**
     * Called before each notify on Android O and later. Creating a channel whose id already exists
     * adds no second channel. The inner version check keeps the method valid if it is called on
     * older releases.
     */
    private static void createNotificationChannel(NotificationManager mNotificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);

            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Acts only on the reminder action. An intent with slink_id is handled as one slink's
     * reminder; without it, an intent flagged isDaily posts the summary when the daily reminder
     * setting is enabled.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if(intent.getAction() != null && intent.getAction().equals("com.calsaza.slink.slinkapp.slink_alarm.reminder")) {
            // -1 is the default when the extra is missing, and it sends control to the
            // daily-reminder branch.
            int id = intent.getIntExtra("slink_id", -1);
            boolean dailyReminder = intent.getBooleanExtra("isDaily",false);
            if (id != -1) {
                SLinkData sLinkData = new SLinkDatabase(getApplicationContext()).getSlinkDataFromQuery(id);
                if (sLinkData != null) {
                    // Muted or already read slinks get no notification, but each is still marked
                    // notified in the database.
                    if(!sLinkData.isMuted() && !sLinkData.isRead())
                    showNotification(getApplicationContext(), sLinkData);
                    new SLinkDatabase(getApplicationContext()).setNotified(id);
                    // Unmute the slink once its reminder has fired
                    if(sLinkData.isMuted())
                        new SLinkDatabase(getApplicationContext()).setMuted(id,false);
                }
            } else if(dailyReminder && SharedPrefUtil.getSetDailyReminderTime(getApplicationContext(),true,SharedPrefUtil.isEnabled)){

                SLinkDatabase database = new SLinkDatabase(getApplicationContext());
                // With a count of 3 the title reads "You have 3 unattended slinks."; a count of 0
                // posts nothing.
                int count = database.getUnreadSlinkCount();
                // Send notification if there are unread links
                if(count > 0){
                    // The fixed id 9999 makes each summary replace the earlier one.
                    showNotification(getApplicationContext(),"You have "+count+" unattended slinks.","Open in app.",9999);
                }
            }
        }
        // Runs for every intent, including ones with other actions, so the reminder schedule is
        // refreshed after each alarm.
        new SlinkReminders(getApplicationContext()).execute();
    }
}
