/*
 * Static helpers that give callers device and app details and launch common system screens. Most
 * of them read system services, Build constants or the package manager, and many return -1 or null
 * instead of throwing when the service, data or call fails. Toasts are moved onto the main thread
 * through a shared main-looper Handler, and the advertising ID is fetched on a new thread with the
 * result delivered to a callback.
 */
package PelteLor.Platform.Android;

import DoviLog.Platform.Android.Logger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.lang.reflect.Method;

public class Android {
    private Android(){}

    private final static Logger sLogger = new Logger("AndroidNative");

    /**
     * Returns null unless both the SIM and network country codes are non-empty, and the value
     * returned is the network code in upper case, so "us" becomes "US".
     */
    public static String getSimCardRegion(Context context){
        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if(null == telephonyManager){
            return null;
        }
        String simCountryIso = telephonyManager.getSimCountryIso();
        if(TextUtils.isEmpty(simCountryIso)){
            return null;
        }
        String networkCountryIso = telephonyManager.getNetworkCountryIso();
        if(TextUtils.isEmpty(networkCountryIso)){
            return null;
        }
        return networkCountryIso.toUpperCase();
    }

    public static float getScreenDensity(){
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static float getDeviceTemperatureCelsius(Context context){
        try{
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver for the sticky battery broadcast returns its last value
            // without subscribing to later ones.
            Intent intent = context.getApplicationContext().registerReceiver(null, intentFilter);
            if(null == intent){
                return -1;
            }
            int temperatureResult = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.MIN_VALUE);
            if(temperatureResult == Integer.MIN_VALUE){
                return -1;
            }
            // The extra is in tenths of a degree Celsius, so a reading of 325 gives 32.5. The
            // method returns -1 when there is no broadcast, no extra, or an exception.
            return temperatureResult / 10.0f;
        }catch (Exception e){
            sLogger.e("Fail to get device temperature", e);
            return -1;
        }
    }

    public static int getDeviceThermalState(Context context){
        // getCurrentThermalStatus exists from API 29 (Q). Below that, and on any failure or
        // non-Integer result, the method returns -1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return -1;
        }
        try{
            PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if(null == powerManager){
                return -1;
            }
            // The method is looked up by reflection and invoked on the service, so any lookup or
            // invocation error lands in the catch.
            Method getCurrentThermalStatus = PowerManager.class.getMethod("getCurrentThermalStatus");
            Object thermalStatusResult = getCurrentThermalStatus.invoke(powerManager);
            if(thermalStatusResult instanceof Integer){
                return (int)thermalStatusResult;
            }
        }catch (Exception e){
            sLogger.e("Fail to get device thermal state", e);
        }
        return -1;
    }

    public static void showToast(Context context, final String text, final boolean longDuration){
        if (context == null) {
            return;
        }
        final Runnable showToastRunnable = () -> Toast.makeText(context.getApplicationContext(), text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        // Calls already on the main thread show the toast at once, while calls from other threads
        // post it to the main handler.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            showToastRunnable.run();
        }else {
            sMainHandler.post(showToastRunnable);
        }
    }
    /**
     * The handler is bound to the main looper when the class loads, so posted runnables run on the
     * UI thread.
     */
    private final static Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void crash(Activity activity){
        // The exception is thrown inside a runnable on the UI thread, not in the caller's thread.
        activity.runOnUiThread(() -> {
            throw new RuntimeException("Test Exception from Java");
        });
    }

    public static void openAppStore(Activity activity, String packageName) {
        // The market: scheme is tried first, and if no activity handles it, the Play Store web
        // page for the same package is opened instead.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }

    }

    public interface GetAdvertisingIdCallback{
        void onResult(String advertisingId);
    }

    public static void getAdvertisingId(Context context, GetAdvertisingIdCallback getAdvertisingIdCallback){
        // getAdvertisingIdInfo blocks, so it runs on a new thread. The callback is therefore
        // invoked on that thread, and it receives null when the lookup fails.
        new Thread(() -> {
            try {
                AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                String advId = idInfo.getId();
                getAdvertisingIdCallback.onResult(advId);
            } catch (Exception exception) {
                sLogger.e("Fail to get GAID", exception);
                getAdvertisingIdCallback.onResult(null);
            }
        }).start();
    }

    // 返回结果代表是否接受处理url
    public static boolean openUrl(Activity activity, String url) {
        // Any failure to launch, including no matching activity, yields false.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }catch (Exception exception){
            return false;
        }
    }

    @SuppressLint("PackageManagerGetSignatures")
    public static byte[] getSig(Context context) {
        try {
            // Returns only the first signature of this package, as raw bytes, or null when there
            // are none or the lookup throws.
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if(packageInfo.signatures == null || packageInfo.signatures.length == 0){
                sLogger.d("Signature is null or length is 0");
                return null;
            }
            return packageInfo.signatures[0].toByteArray();
        } catch (Exception exception) {
            sLogger.e("Fail to get sig", exception);
            return null;
        }
    }

    public static String getManufacturer(){
        return Build.MANUFACTURER;
    }

    public static String getAppInstaller(Context context){
        PackageManager packageManager = context.getPackageManager();
        // The result can be null, and it is logged and returned unchanged.
        String result = packageManager.getInstallerPackageName(context.getPackageName());
        sLogger.d("app installer: " + result);
        return result;
    }

    public static String getSystemVersion(){
        return Build.VERSION.RELEASE;
    }

    public static String getSDKInt(){
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getExternalPersistentDataPath(Context context){
        File file = context.getExternalFilesDir(null);
        return file.getAbsolutePath();
    }

}
