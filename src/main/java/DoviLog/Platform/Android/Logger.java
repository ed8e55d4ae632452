/*
 * Sends debug and error messages to the Android log under one tag that is fixed when the logger is
 * built.
 */
package DoviLog.Platform.Android;

import android.util.Log;

public class Logger {
    private final String mTag;

    public Logger(String tag) {
        mTag = tag;
    }

    public void d(String message) {
        Log.d(mTag, message);
    }

    public void e(String message, Throwable throwable) {
        Log.e(mTag, message, throwable);
    }
}
