// Stand-in for the Pushwoosh SDK (not served on Maven Central): only the members this app calls.
package com.pushwoosh.notification;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import java.util.List;

/** What the app does with an arriving push. No push service reaches this machine. */
public abstract class NotificationServiceExtension {
    private Context applicationContext;

    /**
     * The push service's call when a push arrives (nothing here calls it but tests). Returns true
     * when the app handled the push itself; otherwise the service would show a notification, which
     * the stand-in cannot do.
     */
    public final boolean handleMessage(Context context, PushMessage message) {
        applicationContext = context.getApplicationContext();
        return onMessageReceived(message);
    }

    protected boolean onMessageReceived(PushMessage message) {
        return false;
    }

    /** Opens the app for a tapped notification. */
    protected void startActivityForPushMessage(PushMessage message) {
        Context context = getApplicationContext();
        Intent launch = context == null ? null : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    protected Context getApplicationContext() {
        return applicationContext;
    }

    protected boolean isAppOnForeground() {
        Context context = getApplicationContext();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.pid == Process.myPid()) return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        return false;
    }
}
