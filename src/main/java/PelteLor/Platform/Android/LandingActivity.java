/*
 * Trampoline activity whose only work happens in onCreate. Each path ends in finish with the
 * transition animations set to zero.
 */
package PelteLor.Platform.Android;

import DoviLog.Platform.Android.Logger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/*
 * 入口Activity：若不是Task栈的根则直接关闭，否则启动MainActivity后关闭自身
 */
public final class LandingActivity extends Activity {
    private static final Logger sLogger = new Logger("LandingActivity");

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sLogger.d("==> onCreate");
        boolean isTaskRoot = isTaskRoot();
        sLogger.d("isTaskRoot: " + isTaskRoot);
        if(!isTaskRoot){
            finish();
            // Zero animation resources suppress the exit transition, so the close is not visible.
            overridePendingTransition(0, 0);
            return;
        }
        Intent unityPlayerActivityStartUpIntent = new Intent(LandingActivity.this, MainActivity.class);
        startActivity(unityPlayerActivityStartUpIntent);
        overridePendingTransition(0, 0);
        finish();
    }
}
