/*
 * Static helpers for the storage read permission and for looking up an installed app's display
 * label. checkStoragePermission may open the system prompt, while hasStoragePermission only
 * checks. The prompt's answer comes back to the activity tagged with STORAGE_PERMISSION.
 */
package com.calsaza.slink.slinkapp.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

public class AppPermissionUtilities {
    private static final String TAG = "PermChecker";

    public static final int STORAGE_PERMISSION = 102;

    /**
     * Returns true when the permission is already granted. Otherwise it starts the system request
     * under requestCode and returns false at once. The request does not block, so the caller
     * learns the outcome only in the activity's permission result callback.
     */
    private static boolean checkAskPermission(Activity mActivty, String permission_name,int requestCode) {
        boolean hasPermission = true;
        ArrayList<String> permissionsReq = new ArrayList<>();

        if (ActivityCompat.checkSelfPermission(mActivty,permission_name) != PackageManager.PERMISSION_GRANTED) {
            hasPermission = false;
            permissionsReq.add(permission_name);
            if (permissionsReq.size() > 0) {
                String[] permissionArray = new String[permissionsReq.size()];
                permissionArray = permissionsReq.toArray(permissionArray);
                if (permissionArray.length == 0){
                    return  true;
                }
                ActivityCompat.requestPermissions(mActivty, permissionArray, requestCode);
            }
        }
        return hasPermission;
    }

    /**
     * Below Jelly Bean this answers true without checking or asking.
     */
    public static boolean checkStoragePermission(Activity activity) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)?checkAskPermission(activity,android.Manifest.permission.READ_EXTERNAL_STORAGE, STORAGE_PERMISSION):true;
    }

    public static boolean hasStoragePermission(Activity activity){
        return ActivityCompat.checkSelfPermission(activity,android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the package's visible label. It returns null when the package is not installed or
     * any other error occurs, so callers must handle null.
     */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = null;
        ApplicationInfo ai = null;
        String applicationName = null;
        try {
            pm = context.getPackageManager();
            ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            applicationName =
                    ai.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }catch (Throwable e){
        }
        return applicationName;
    }
}
