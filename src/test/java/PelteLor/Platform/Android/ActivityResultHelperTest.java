/*
 * Checks under Robolectric that ActivityResultHelper routes results arriving at MainActivity to
 * the handler registered with the request. It covers activity results, intent-sender results and
 * permission results. Each handler appends a label to the shared list, the test drives the result
 * through the activity's callbacks, and the list must match exactly.
 */
package PelteLor.Platform.Android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityResultHelperTest {
    /**
     * JUnit builds a new instance for each test, so every test gets a fresh activity and an empty
     * handled list.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final List<String> handled = new ArrayList<>();

    @Test
    public void activityResultReachesItsHandler() {
        ActivityResultHelper.startActivityForResult(activity, new Intent("test.PICK"), 11, (resultCode, intent) -> handled.add("pick " + resultCode));
        // receiveResult feeds the result back through the activity under the request code the
        // intent was started with, here 11.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("pick " + Activity.RESULT_OK), handled);
    }

    @Test
    public void intentSenderResultReachesItsHandler() throws Exception {
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, new Intent("test.SEND"), PendingIntent.FLAG_IMMUTABLE);
        ActivityResultHelper.startIntentSenderForResult(activity, pendingIntent.getIntentSender(), 21, null, 0, 0, 0, (resultCode, intent) -> handled.add("send"));
        assertEquals(21, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // The result is delivered by hand, with the code 21 that the sender was started with.
        activity.onActivityResult(21, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("send"), handled);
    }

    @Test
    public void onlyTheLastRequestIsHandledAndOnlyOnce() {
        ActivityResultHelper.startActivityForResult(activity, new Intent("test.A"), 11, (resultCode, intent) -> handled.add("a"));
        ActivityResultHelper.startActivityForResult(activity, new Intent("test.B"), 12, (resultCode, intent) -> handled.add("b"));
        // Code 11 belongs to the request that 12 replaced, so handler a must not run. The repeated
        // 12 checks that handler b is dropped after its first call.
        activity.onActivityResult(11, Activity.RESULT_OK, null);
        activity.onActivityResult(12, Activity.RESULT_OK, null);
        activity.onActivityResult(12, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("b"), handled);
    }

    @Test
    public void permissionResultReachesItsHandlerOnceAndOtherCodesAreLeftAlone() {
        String[] camera = {"android.permission.CAMERA"};
        ActivityResultHelper.requestPermissions(activity, camera, 31, (permissions, grantResults) -> handled.add(permissions[0] + " " + grantResults[0]));
        assertEquals(31, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Code 32 was never requested, so this call must leave the pending handler for 31 in
        // place.
        activity.onRequestPermissionsResult(32, camera, new int[]{0});
        activity.onRequestPermissionsResult(31, camera, new int[]{0});
        activity.onRequestPermissionsResult(31, camera, new int[]{0});
        assertEquals(Arrays.asList("android.permission.CAMERA 0"), handled);
    }
}
