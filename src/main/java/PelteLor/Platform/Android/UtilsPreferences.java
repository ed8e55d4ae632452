/*
 * Counts notification-permission requests in the app's private shared preferences. Each static
 * call fetches the store afresh through the application context, so the counter is shared by every
 * caller in the process.
 */
package PelteLor.Platform.Android;

import android.content.Context;
import android.content.SharedPreferences;

public class UtilsPreferences {
    private static final String PREFERENCES_NAME = "utils_preferences";
    private static final String KEY_REQUEST_NOTIFICATION_PERMISSION_TIMES = "request_notification_permission_times";

    private UtilsPreferences(){}

    private static SharedPreferences getPreferences(Context context){
        // Going through the application context means an Activity or any other Context reaches the
        // same store.
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static int getRequestNotificationPermissionTimes(Context context){
        // Reads 0 until a count has been stored.
        return getPreferences(context).getInt(KEY_REQUEST_NOTIFICATION_PERMISSION_TIMES, 0);
    }

    public static void setRequestNotificationPermissionTimes(Context context, int times){
        // apply() updates the in-memory value at once and writes it to disk in the background.
        getPreferences(context).edit().putInt(KEY_REQUEST_NOTIFICATION_PERMISSION_TIMES, times).apply();
    }
}
