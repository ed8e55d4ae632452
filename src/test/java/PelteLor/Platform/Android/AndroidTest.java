/*
 * Exercises the static Android helpers under Robolectric: device and app info, toasts, crash,
 * store and URL opening, the advertising id and logging. Each test first shapes the emulated
 * system, through shadows of the telephony, power and package managers or through sticky
 * broadcasts. It then checks what the helper returns or which intent it starts.
 * addOnlyActivityFor, which PermissionsTest also uses, lets a test watch the fallback when an
 * intent has no taker.
 */
package PelteLor.Platform.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AndroidTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Helpers that start intents get this activity; the info helpers get the application context.
     */
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** Turns on activity checking, so starting an intent no activity takes throws; one activity takes this intent. */
    static void addOnlyActivityFor(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = "test.handler";
        resolveInfo.activityInfo.name = "test.handler.Main";
        // Callers must pass the same action and data URI that the code under test will start, or
        // the start has no match and throws.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, resolveInfo);
    }

    /**
     * Sets both codes, so each test controls which source getSimCardRegion can read.
     */
    private void setCountryIsos(String sim, String network) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso(sim);
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso(network);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void deviceInfo() {
        // With sim fr and network de, the expected region is DE: the network code is the one
        // returned, in upper case.
        setCountryIsos("fr", "de");
        // Battery temperature comes in tenths of a degree, so 312 must come back as 31.2.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        shadowOf(app.getSystemService(PowerManager.class)).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_MODERATE);
        ShadowBuild.setManufacturer("Maker");
        assertEquals("DE", Android.getSimCardRegion(app));
        // The xhdpi qualifier set on this test gives a density of exactly 2.0.
        assertEquals(2.0f, Android.getScreenDensity(), 0f);
        assertEquals(31.2f, Android.getDeviceTemperatureCelsius(app), 0.001f);
        assertEquals(PowerManager.THERMAL_STATUS_MODERATE, Android.getDeviceThermalState(app));
        assertEquals("Maker", Android.getManufacturer());
        // Both strings are tied to the SDK level Robolectric runs this test at.
        assertEquals("15", Android.getSystemVersion());
        assertEquals("35", Android.getSDKInt());
    }

    @Test
    public void deviceInfoWithoutReadings() {
        // An empty code on either side yields null rather than falling back to the other code.
        setCountryIsos("", "de");
        assertNull(Android.getSimCardRegion(app));
        setCountryIsos("fr", "");
        assertNull(Android.getSimCardRegion(app));
        // Before any battery broadcast, and again with a broadcast that lacks the temperature
        // extra, the reading is -1.
        assertEquals(-1f, Android.getDeviceTemperatureCelsius(app), 0f);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        assertEquals(-1f, Android.getDeviceTemperatureCelsius(app), 0f);
        // A null context gives -1 instead of throwing.
        assertEquals(-1, Android.getDeviceThermalState(null));
    }

    @Test
    public void appInfo() {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "test.store");
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = app.getPackageName();
        // A three-byte signature must come back as three bytes, so getSig returns the signature's
        // bytes as they are.
        packageInfo.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        assertEquals("test.store", Android.getAppInstaller(app));
        assertEquals(3, Android.getSig(app).length);
        // The external files directory is asked for with null, so the path is its root.
        assertEquals(app.getExternalFilesDir(null).getAbsolutePath(), Android.getExternalPersistentDataPath(app));
    }

    @Test
    public void sigIsNullWithoutSignatures() {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = app.getPackageName();
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        // A package with no signatures makes getSig return null.
        assertNull(Android.getSig(app));
    }

    @Test
    public void toastFromMainAndOtherThreads() throws Exception {
        Android.showToast(app, "main", false);
        assertEquals("main", ShadowToast.getTextOfLatestToast());
        // A toast shown from a background thread is posted to the main looper. So the latest toast
        // is still main until the looper is idled.
        Thread other = new Thread(() -> Android.showToast(app, "other", true));
        other.start();
        other.join();
        assertEquals("main", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("other", ShadowToast.getTextOfLatestToast());
        // A null context is ignored and leaves the latest toast unchanged.
        Android.showToast(null, "ignored", false);
        assertEquals("other", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void crashThrowsOnUiThread() {
        // crash must throw, on the calling thread, a RuntimeException with this exact message.
        assertEquals("Test Exception from Java", assertThrows(RuntimeException.class, () -> Android.crash(activity)).getMessage());
    }

    @Test
    public void storePageOpensInStoreApp() {
        // Only the market URI has a taker, so openAppStore must start it and not the web page.
        addOnlyActivityFor(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=game.id")));
        Android.openAppStore(activity, "game.id");
        assertEquals("market://details?id=game.id", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutTakersStoreFallsBackToWebAndUrlIsRefused() {
        // Only the web store page has a taker, so the market intent would throw and the call falls
        // back to the https URL. The unrelated URL then finds no activity, so openUrl answers
        // false.
        addOnlyActivityFor(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=game.id")));
        Android.openAppStore(activity, "game.id");
        assertEquals("https://play.google.com/store/apps/details?id=game.id", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(Android.openUrl(activity, "https://example.org/"));
    }

    @Test
    public void openUrlAnswersTrueWhenTaken() {
        // Without activity checking, Robolectric accepts any start, so openUrl answers true and
        // records the intent.
        assertTrue(Android.openUrl(activity, "https://example.org/"));
        assertEquals("https://example.org/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void advertisingIdIsNullWithoutPlayServicesOffTheMainThread() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // unset tells a null answer apart from no answer at all. The one-element arrays carry
        // values out of the lambda.
        String[] id = {"unset"};
        Thread[] thread = new Thread[1];
        Android.getAdvertisingId(app, advertisingId -> {
            id[0] = advertisingId;
            thread[0] = Thread.currentThread();
            done.countDown();
        });
        // The callback comes on another thread, so the latch waits up to ten seconds for it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNull(id[0]);
        // Proves the lookup ran off the main thread.
        assertNotSame(Looper.getMainLooper().getThread(), thread[0]);
    }

    @Test
    public void loggerWritesToAndroidLog() {
        // Building LandingActivity must log onCreate at debug level under its class name.
        Robolectric.buildActivity(LandingActivity.class).setup();
        // With a null context the temperature read fails inside. The NullPointerException is
        // caught and logged as an error under AndroidNative.
        Android.getDeviceTemperatureCelsius(null);
        assertTrue(ShadowLog.getLogsForTag("LandingActivity").stream().anyMatch(log -> log.type == Log.DEBUG && log.msg.equals("==> onCreate")));
        // get(0) relies on this being the first AndroidNative entry logged in this test.
        ShadowLog.LogItem error = ShadowLog.getLogsForTag("AndroidNative").get(0);
        assertEquals(Log.ERROR, error.type);
        assertTrue(error.throwable instanceof NullPointerException);
    }
}
