/*
 * Runs the launch sequence once and prints what each step gives. It shows the application class,
 * which activity LandingActivity starts and whether it finishes, then MainActivity built from that
 * intent and a few static readings. It asserts nothing, so it fails only if a step throws.
 */
package PelteLor.Platform.Android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: Robolectric plays Android and starts the app as its launcher would, then
 * this plays the game scripts' part with a few static calls and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, launch).setup().get();
        // A null here, when LandingActivity starts nothing, makes the next line throw.
        Intent next = shadowOf(landing).getNextStartedActivity();
        System.out.println("LandingActivity started " + next.getComponent().getClassName() + ", finishing: " + landing.isFinishing());
        // Building MainActivity from the started intent repeats the hand-off a launcher would
        // make.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("MainActivity resumed: " + main.getClass().getName());
        System.out.println("Android.getSystemVersion: " + Android.getSystemVersion());
        System.out.println("Android.getSDKInt: " + Android.getSDKInt());
        System.out.println("Android.getScreenDensity: " + Android.getScreenDensity());
        System.out.println("Android.getManufacturer: " + Android.getManufacturer());
        // The answer comes through the callback, so the line prints only if the check calls back.
        Permissions.hasPermission(main, 1, enabled -> System.out.println("Permissions.hasPermission(NOTIFICATION): " + enabled));
    }
}
