/*
 * Forwards every broadcast it receives, action and extras intact, to SlinkIntentService by
 * retargeting the intent at that class and queueing it as background work.
 */
package com.calsaza.slink.slinkapp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calsaza.slink.slinkapp.services.SlinkIntentService;

public class AlarmReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClass(context, SlinkIntentService.class);
        SlinkIntentService.enqueueWork(context,intent);
    }
}
