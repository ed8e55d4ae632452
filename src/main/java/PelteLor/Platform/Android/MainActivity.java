/*
 * Host activity that keeps its base class's behaviour and forwards activity and permission results
 * to ActivityResultHelper, so requests started there reach their callbacks.
 */
package PelteLor.Platform.Android;

import DoviLog.Platform.Android.Logger;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.MessagingUnityPlayerActivity;

public class MainActivity extends MessagingUnityPlayerActivity {
    private static final Logger sLogger = new Logger("MainActivity");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles the result first, then the helper is asked, and a true return
        // only adds a log line.
        super.onActivityResult(requestCode, resultCode, data);
        boolean handleByActivityResultHelper = ActivityResultHelper.onActivityResult(requestCode, resultCode, data);
        if(handleByActivityResultHelper){
            sLogger.d("Handled by ActivityResultHelper, requestCode: " + requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result is passed to the helper, which ignores codes it is not waiting
        // for.
        ActivityResultHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
