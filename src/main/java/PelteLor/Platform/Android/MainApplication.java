/*
 * Application class that runs doInMainProcess only in the main process, which is the one whose
 * name equals the package name. The name comes from /proc/<pid>/cmdline, with a fallback to
 * ActivityManager's list of running processes, and it is cached in a static field for later calls.
 */
package PelteLor.Platform.Android;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.util.IOUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class MainApplication extends Application {
    private static final String TAG = "MainApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        if(isMainProcess()){
            doInMainProcess();
        }
    }

    private void doInMainProcess(){
    }
    
    private boolean isMainProcess(){
        // A null process name makes equals return false, so such a process is treated as not main.
        return getPackageName().equals(getCurrentProcessName(this));
    }

    /**
     * Holds the first non-null name found, and while it is null each call repeats the lookup.
     */
    private static String sProcessNameCache;

    public static String getCurrentProcessName(Context context) {
        String processName = sProcessNameCache;
        if (processName != null) {
            return processName;
        }

        // 第一种方式：通过读取 /proc/{pid}/cmdline 文件获取
        BufferedReader bufferedReader = null;
        try {
            // ISO-8859-1 maps each byte to one char, so the bytes of the name are read back
            // unchanged.
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + Process.myPid() + "/cmdline"), StandardCharsets.ISO_8859_1));
            int c;
            StringBuilder stringBuilder = new StringBuilder();
            // cmdline holds NUL-separated arguments. read returns 0 at the first NUL and -1 at end
            // of file, and both end the loop, so only the first argument, the process name, is
            // kept.
            while ((c = bufferedReader.read()) > 0) {
                stringBuilder.append((char) c);
            }
            processName = stringBuilder.toString();
        } catch (IOException e) {
            Log.e(TAG, "Fail to run command proc", e);
        } finally {
            IOUtils.closeQuietly(bufferedReader);
        }
        // An IOException or an empty file leaves the name null or empty, which triggers the
        // fallback.
        if(TextUtils.isEmpty(processName)){
            Log.w(TAG, "Fail to get process name by /proc/{pid}/cmdline, fallback to list all process mode!");
            // 第二种方式：通过 ActivityManager 获取
            int pid = Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
                if (appProcessInfoList != null) {
                    for (ActivityManager.RunningAppProcessInfo processInfo : appProcessInfoList) {
                        // The entry whose pid matches this process supplies the name, and if none
                        // matches, processName keeps its earlier value.
                        if (processInfo.pid == pid) {
                            processName = processInfo.processName;
                            break;
                        }
                    }
                }
            }
        }
        sProcessNameCache = processName;
        return processName;
    }
}
