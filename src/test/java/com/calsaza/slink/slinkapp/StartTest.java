/*
 * Checks what the app sets up at its start and how MainActivity behaves right after launch. Before
 * any activity runs, the alarm receiver must be enabled, some receiver must answer the reminder
 * action, and a job with SlinkIntentService.JOB_ID must be pending. MainActivity must then list
 * exactly one row, whose note is the help text. A first BACK press only shows the exit toast, and
 * a second finishes the activity.
 */
package com.calsaza.slink.slinkapp;

import com.calsaza.slink.slinkapp.receivers.AlarmReciever;
import com.calsaza.slink.slinkapp.services.SlinkIntentService;

import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start.
 */
public class StartTest extends AppTestBase {

    @Test
    public void startListsTheHelpSlinkAndBackTwiceExits() {
        // These three checks run before MainActivity is started, so whatever enables the receiver
        // and schedules the job must not depend on the activity.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app().getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app(), AlarmReciever.class)));
        assertTrue(shadowOf(app()).hasReceiverForIntent(new Intent("com.calsaza.slink.slinkapp.slink_alarm.reminder")));
        assertNotNull(((JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getPendingJob(SlinkIntentService.JOB_ID));

        MainActivity activity = startMain().get();
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("Learn how to use this app", text(row(activity, 0), R.id.tvNote));

        // The first press must only warn: the activity keeps running until a second press follows.
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
