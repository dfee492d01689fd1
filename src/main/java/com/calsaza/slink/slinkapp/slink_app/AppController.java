/*
 * Application start-up: installs multidex, initializes Firebase, registers a runtime receiver for
 * boot, reboot and the reminder action, enables the static receiver component, and queues one run
 * of SlinkIntentService. Each step runs once per process launch, in this order, before any
 * activity is created.
 */
package com.calsaza.slink.slinkapp.slink_app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;

import com.calsaza.slink.slinkapp.receivers.AlarmReciever;
import com.calsaza.slink.slinkapp.services.SlinkIntentService;
import com.google.firebase.FirebaseApp;

public class AppController extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        FirebaseApp.initializeApp(this);

        AlarmReciever receiver = new AlarmReciever();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BOOT_COMPLETED);
        filter.addAction(Intent.ACTION_REBOOT);
        filter.addAction("com.calsaza.slink.slinkapp.slink_alarm.reminder");
        // This registration lasts only as long as the process; the component enable below applies
        // to the package's static receiver instead.
        registerReceiver(receiver, filter);


        ComponentName receiver1 = new ComponentName(getApplicationContext(), AlarmReciever.class);
        PackageManager pm = getApplicationContext().getPackageManager();

        // DONT_KILL_APP keeps the running process alive while the component's enabled state
        // changes.
        pm.setComponentEnabledSetting(receiver1,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        Intent intent = new Intent(this, SlinkIntentService.class);
        SlinkIntentService.enqueueWork(this, intent);

    }
}
