/*
 * Checks and requests app permissions by small integer codes. Only the notification code does real
 * work, and the location code always reports true. A notification request shows the system
 * POST_NOTIFICATIONS dialog only on API 33+ and only the first time, and otherwise opens the app's
 * notification or details settings page. In both cases ActivityResultHelper calls back, and the
 * value passed on is re-read from NotificationManager, while a counter in UtilsPreferences records
 * how many requests were made.
 */
package PelteLor.Platform.Android;

import DoviLog.Platform.Android.Logger;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.Random;

public class Permissions {

    private final static int NOTIFICATION = 1;
    private final static int LOCATION_SERVICE = 2;

    private Permissions(){}

    private final static Logger sLogger = new Logger("Permissions");

    public interface PermissionCallback{
        void onResult(boolean permission);
    }

    public static void hasPermission(Context context, int permission, PermissionCallback callback){
        // A code other than NOTIFICATION or LOCATION_SERVICE matches no case, so the callback is
        // never called.
        switch (permission){
            case NOTIFICATION:
                hasNotificationPermission(context, callback);
                break;
            case LOCATION_SERVICE:
                callback.onResult(true);
                break;
        }
    }

    private static void hasNotificationPermission(Context context, PermissionCallback callback){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Calls back synchronously with the current enabled state.
        callback.onResult(notificationManager.areNotificationsEnabled());
    }

    public static void requestPermission(Activity activity, int permission, PermissionCallback callback){
        switch (permission){
            case NOTIFICATION:
                requestNotificationPermission(activity, callback);
                break;
            case LOCATION_SERVICE:
                callback.onResult(true);
                break;
        }
    }

    private static void requestNotificationPermission(Activity activity, PermissionCallback callback){
        // A random code from 0 to 999 ties the result to this request in ActivityResultHelper.
        int requestCode = new Random().nextInt(1000);
        // The system dialog is used only on API 33+ when the stored count is 0. On a second
        // request, for example, the count is 1, so the settings page opens instead.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || UtilsPreferences.getRequestNotificationPermissionTimes(activity) > 0){
            ActivityResultHelper.StartActivityResultHandler startActivityResultHandler = (resultCode, intent) -> {
                NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                // The result code is not used, and the enabled state is read once the settings
                // page returns its result.
                boolean permission = notificationManager.areNotificationsEnabled();
                sLogger.d("On request notification permission result, permission: " + permission);
                callback.onResult(permission);
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // If the notification settings intent cannot be started, the catch falls back to
                // the app details page.
                try {
                    //Open the app notification settings page:
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                    ActivityResultHelper.startActivityForResult(activity, intent, requestCode, startActivityResultHandler);
                } catch(Exception e){
                    // 兼容低版本
                    //Open the app details page:
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    ActivityResultHelper.startActivityForResult(activity, intent, requestCode, startActivityResultHandler);
                }
            } else { // < 8.0
                // 兼容低版本
                //Open the app details page:
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                ActivityResultHelper.startActivityForResult(activity, intent, requestCode, startActivityResultHandler);
            }
        } else { // >= Build.VERSION_CODES.TIRAMISU && UtilsPreferences.getRequestNotificationPermissionTimes(activity) <= 0
            ActivityResultHelper.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, requestCode, (permissions, grantResults) -> {
                NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                // The grant results are ignored in favour of the current enabled state.
                boolean permission = notificationManager.areNotificationsEnabled();
                sLogger.d("On request notification permission result, permission: " + permission);
                callback.onResult(permission);
            });
        }
        // The count is raised right after the request is started, before any result arrives, so it
        // counts attempts, not answers.
        UtilsPreferences.setRequestNotificationPermissionTimes(activity, UtilsPreferences.getRequestNotificationPermissionTimes(activity) + 1);
    }

}
