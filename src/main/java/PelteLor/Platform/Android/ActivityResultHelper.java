/*
 * Routes activity and permission results back to one-shot callbacks. A caller starts an activity,
 * an intent sender or a permission request through the static start methods, which remember one
 * request code and handler for each kind. The host activity must forward its onActivityResult and
 * onRequestPermissionsResult calls here, and a matching code runs the stored handler once and
 * clears the slot.
 */
package PelteLor.Platform.Android;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ActivityResultHelper {
    /**
     * Only one pending request of each kind is tracked, so starting another before the first
     * returns overwrites the code and handler, and the earlier handler is never called.
     */
    static private int sStartActivityRequestCode = 0;
    static private StartActivityResultHandler sStartActivityResultHandler = null;

    static private int sRequestPermissionRequestCode = 0;
    static private RequestPermissionResultHandler sRequestPermissionResultHandler = null;

    public interface StartActivityResultHandler {
        void onResultHandler(int resultCode, Intent intent);
    }

    public interface RequestPermissionResultHandler {
        void onResultHandler(String[] permissions, int[] grantResults);
    }

    /**
     * The handler is stored before the activity is launched, so it is already in place when the
     * result arrives.
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, StartActivityResultHandler startActivityResultHandler){
        sStartActivityRequestCode = requestCode;
        sStartActivityResultHandler = startActivityResultHandler;
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startIntentSenderForResult(Activity activity, IntentSender intent, int requestCode,
                                                  Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags,
                                                  StartActivityResultHandler startActivityResultHandler) throws IntentSender.SendIntentException {
        sStartActivityRequestCode = requestCode;
        sStartActivityResultHandler = startActivityResultHandler;
        activity.startIntentSenderForResult(intent, requestCode,
                fillInIntent, flagsMask,
                flagsValues, extraFlags);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode, RequestPermissionResultHandler requestPermissionResultHandler){
        sRequestPermissionRequestCode = requestCode;
        sRequestPermissionResultHandler = requestPermissionResultHandler;
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * Returns true only when the code matches the stored one and a handler is pending. The slot is
     * cleared before the handler runs, so the handler may start a new request without it being
     * wiped afterwards.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent intent){
        if(sStartActivityRequestCode == requestCode){
            if(sStartActivityResultHandler != null){
                sStartActivityRequestCode = 0;
                StartActivityResultHandler existStartActivityResultHandler = sStartActivityResultHandler;
                sStartActivityResultHandler = null;
                existStartActivityResultHandler.onResultHandler(resultCode, intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same matching as onActivityResult but returns nothing, and a result whose code does
     * not match is ignored.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if(sRequestPermissionRequestCode  == requestCode){
            if(sRequestPermissionResultHandler != null){
                sRequestPermissionRequestCode = 0;
                RequestPermissionResultHandler existRequestPermissionResultHandler = sRequestPermissionResultHandler;
                sRequestPermissionResultHandler = null;
                existRequestPermissionResultHandler.onResultHandler(permissions, grantResults);
            }
        }
    }
}
