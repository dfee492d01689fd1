package com.calsaza.slink.slinkapp;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.JobIntentService;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calsaza.slink.slinkapp.list_adapters.SlinkListAdapter;
import com.calsaza.slink.slinkapp.sqlite_database.SLinkDatabase;
import com.calsaza.slink.slinkapp.sqlite_database.SlinkDatabaseHelper;
import com.calsaza.slink.slinkapp.utility.ToastHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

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
        setStatic(ToastHelper.class, "mInstance", null);
        setStatic(MainActivity.class, "doubleBackToExitPressedOnce", false);
        setStatic(SlinkListAdapter.class, "labelID", "All");
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * MainActivity as the launcher starts it, with its first database load done.
     */
    protected static MainActivity startMain() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        return activity;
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
     * The list's rows, laid out, each as the text of its note, title or status.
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

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
