/*
 * Relays Pushwoosh pushes to this app's own code instead of leaving all handling to the library.
 * While the app is in the foreground, the JSON payload goes out as a package-bound broadcast and
 * no system notification is shown. When a notification is opened, MainActivity starts with that
 * same payload under the same extra key, so both paths deliver identical data.
 */
package com.obvoza.android.pushwooshService;

import android.content.Context;
import android.content.Intent;

import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;
import com.obvoza.android.activity.MainActivity;

public class RemoteNotificationsServiceExtension extends NotificationServiceExtension {

    @Override
    protected boolean onMessageReceived(PushMessage message) {
        // Both conditions must hold; a null application context falls through to the default
        // notification rather than failing.
        if (isAppOnForeground() && getApplicationContext() != null) {

            Intent intent = new Intent();
            intent.setAction("PUSH_RECEIVE_EVENT");
            intent.setPackage(getApplicationContext().getPackageName());
            intent.putExtra("PUSH_RECEIVE_EVENT", message.toJson().toString());
            getApplicationContext().sendBroadcast(intent);

            return true; //indicates that you want to prevent default behavior - displaying push notification
        }

        return false; //indicates that you want to display default push notification
    }

    @Override
    protected void startActivityForPushMessage(PushMessage message) {
        Context context = getApplicationContext();
        if (context != null) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context, not from an activity.
            Intent launch = new Intent(getApplicationContext(), MainActivity.class);
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            launch.putExtra("PUSH_RECEIVE_EVENT", message.toJson().toString());
            context.startActivity(launch);
        }
    }
}
