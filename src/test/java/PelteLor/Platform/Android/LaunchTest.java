/*
 * Checks the start-up path. The launcher intent opens LandingActivity, which hands off to
 * MainActivity and finishes, and MainApplication resolves the current process name. Outcomes are
 * read through shadows of the activity and the activity manager. The process-name test reaches the
 * private cache by reflection, so it depends on that field's name.
 */
package PelteLor.Platform.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherIntentStartsMainActivityWithoutTransition() {
        // Robolectric builds the application class declared in the manifest, so this confirms it
        // is MainApplication.
        assertTrue(app instanceof MainApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity landing = Robolectric.buildActivity(LandingActivity.class, launch).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        // An enter-animation id of 0 means the hand-off runs with no transition.
        assertEquals(0, shadowOf(landing).getPendingTransitionEnterAnimationResourceId());
        assertTrue(landing.isFinishing());
    }

    @Test
    public void landingThatIsNotTaskRootOnlyFinishes() {
        ActivityController<LandingActivity> controller = Robolectric.buildActivity(LandingActivity.class);
        // The flag has to be set before create(), because LandingActivity makes its decision in
        // onCreate.
        shadowOf(controller.get()).setIsTaskRoot(false);
        Activity landing = controller.create().get();
        assertNull(shadowOf(landing).getNextStartedActivity());
        assertTrue(landing.isFinishing());
    }

    @Test
    public void processNameComesFromRunningProcessesAndOnlyAFoundNameIsCached() throws Exception {
        Field cache = MainApplication.class.getDeclaredField("sProcessNameCache");
        cache.setAccessible(true);
        // Clearing the static cache makes the result independent of lookups made earlier in the
        // same process.
        cache.set(null, null);
        ActivityManager activityManager = app.getSystemService(ActivityManager.class);
        shadowOf(activityManager).setProcesses(Collections.emptyList());
        // An empty process list yields null and caches nothing.
        assertNull(MainApplication.getCurrentProcessName(app));
        ActivityManager.RunningAppProcessInfo main = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        shadowOf(activityManager).setProcesses(Collections.singletonList(main));
        // A process with this pid is now listed, so its name is returned and kept.
        assertEquals(app.getPackageName(), MainApplication.getCurrentProcessName(app));
        shadowOf(activityManager).setProcesses(Collections.emptyList());
        // The cached name survives the list becoming empty again.
        assertEquals(app.getPackageName(), MainApplication.getCurrentProcessName(app));
    }
}
