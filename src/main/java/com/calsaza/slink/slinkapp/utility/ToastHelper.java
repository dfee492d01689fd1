package com.calsaza.slink.slinkapp.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * The one helper that shows the app's messages as toasts. It keeps the application context, so
 * no activity is held.
 */
public class ToastHelper {
    private static ToastHelper mInstance;
    private Context context;

    private ToastHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ToastHelper getmInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ToastHelper(context);
        }
        return mInstance;
    }

    public void showShortToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
