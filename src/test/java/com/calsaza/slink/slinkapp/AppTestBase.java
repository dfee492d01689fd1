package com.calsaza.slink.slinkapp;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.JobIntentService;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calsaza.slink.slinkapp.list_adapters.SlinkListAdapter;
import com.calsaza.slink.slinkapp.models.SLinkData;
import com.calsaza.slink.slinkapp.sqlite_database.SLinkDatabase;
import com.calsaza.slink.slinkapp.sqlite_database.SlinkDatabaseHelper;
import com.calsaza.slink.slinkapp.utility.ToastHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts each test on a fresh app: the app's statics are reset, and AsyncTask work runs at once
 * on the calling thread, its results following when the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void freshApp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        setStatic(SlinkDatabaseHelper.class, "mInstance", null);
        setStatic(SLinkDatabase.class, "sqLiteDatabase", null);
        setStatic(SLinkDatabase.class, "openCount", 0);
        setStatic(ToastHelper.class, "mInstance", null);
        setStatic(MainActivity.class, "doubleBackToExitPressedOnce", false);
        setStatic(SlinkListAdapter.class, "labelID", "All");
        // JobIntentService keeps the JobScheduler of the app it first enqueued for.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        // The phone's notification sound, which a ringtone needs in order to load.
        playable(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
    }

    protected static void playable(Uri sound) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), sound), new ShadowMediaPlayer.MediaInfo());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the next frame draw, so that layout-time changes take effect.
     */
    protected static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * MainActivity as the launcher starts it, with its first database load done.
     */
    protected static ActivityController<MainActivity> startMain() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        idle();
        return main;
    }

    /**
     * What JobScheduler does with enqueued work: the service handles it.
     */
    protected static void runWork(Class<? extends JobIntentService> type, Intent work) throws Exception {
        JobIntentService service = Robolectric.buildService(type).create().get();
        Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(service, work);
        idle();
    }

    /**
     * The main list, laid out tall enough that every row is bound.
     */
    protected static RecyclerView list(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvList);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    protected static View row(MainActivity activity, int position) {
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    protected static SLinkData slink(String note, String url, String labelId) {
        SLinkData data = new SLinkData();
        data.setNote(note);
        data.setUrl(url);
        data.setLabel_id(labelId);
        return data;
    }

    /**
     * Saves a slink as the add screen does, a moment after the one saved before.
     */
    protected static void save(SLinkData data) {
        SLinkDatabase database = new SLinkDatabase(app());
        // The first use creates the database with its help slink; each slink saved gets a later
        // creation time than the one before.
        database.getUnreadSlinkCount();
        long before = System.currentTimeMillis();
        while (System.currentTimeMillis() <= before) {
            Thread.yield();
        }
        database.insertData(data);
        idle();
    }

    /**
     * An installed app that is no system app, with a launcher activity.
     */
    protected static void installApp(String packageName, String label) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = info;
        shadowOf(app().getPackageManager()).installPackage(packageInfo);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = packageName + ".Main";
        resolveInfo.activityInfo.applicationInfo = info;
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(launcher, resolveInfo);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
