/*
 * Checks Permissions under Robolectric with ids 1 and 2 and an unknown id 3. Answers reach the
 * shared list through the callback. Requests are read back from the activity shadow's last
 * permission request and next started activity. For id 1, the count stored in UtilsPreferences
 * picks the path: the first request goes to the runtime dialog and later ones to a settings page.
 */
package PelteLor.Platform.Android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final List<Boolean> answers = new ArrayList<>();

    private void disableNotifications() {
        // Unless this is called, notifications are reported as enabled, which the settings-page
        // test relies on.
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
    }

    @Test
    public void hasPermissionAnswersNotificationStateAndLocationTrue() {
        disableNotifications();
        Permissions.hasPermission(activity, 1, answers::add);
        Permissions.hasPermission(activity, 2, answers::add);
        // Id 1 reflects the disabled notifications, while id 2 answers true with no setup.
        assertEquals(Arrays.asList(false, true), answers);
    }

    @Test
    public void unknownPermissionNeverCallsBack() {
        // Id 3 matches nothing: no answer, no permission dialog and no started activity.
        Permissions.hasPermission(activity, 3, answers::add);
        Permissions.requestPermission(activity, 3, answers::add);
        assertEquals(0, answers.size());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void firstNotificationRequestIsTheRuntimeRequest() {
        disableNotifications();
        Permissions.requestPermission(activity, 1, answers::add);
        Permissions.requestPermission(activity, 2, answers::add);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Grant result 0 is PackageManager.PERMISSION_GRANTED, delivered under the code the dialog
        // was opened with.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{0});
        assertEquals(Arrays.asList(true, false), answers);
    }

    @Test
    public void laterNotificationRequestsOpenTheSettingsPage() {
        Permissions.requestPermission(activity, 1, answers::add);
        // No result arrives between the two calls, yet the second call opens the app's
        // notification settings page.
        Permissions.requestPermission(activity, 1, answers::add);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // Only one answer, true, comes out of both calls and the cancelled settings result
        // together.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(true), answers);
    }

    @Test
    public void appDetailsPageOpensWhenNotificationSettingsAreMissing() {
        // A stored count of 1 sends the first call of this test straight to a settings page.
        UtilsPreferences.setRequestNotificationPermissionTimes(activity, 1);
        // Only the app-details page has a taker, so the notification settings intent would throw
        // and the helper falls back to that page.
        AndroidTest.addOnlyActivityFor(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)));
        Permissions.requestPermission(activity, 1, answers::add);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
