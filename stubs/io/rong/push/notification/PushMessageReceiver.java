// Stand-in for RongCloud push's PushMessageReceiver. There is no push channel here (messages are
// delivered in-process to the receive listener): a notification arrives only as a broadcast of
// ACTION_ARRIVED that a test sends itself, with the extras "targetId", "title" and "content". The
// app's subclass, declared in the manifest for that action, may show it itself (returning true);
// otherwise the push SDK shows it in the notification bar. Clicks never come, as the SDK's own
// notifications are not tapped here.
package io.rong.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_ARRIVED = "io.rong.push.MESSAGE_ARRIVED";

    private static final String CHANNEL = "rong_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_ARRIVED.equals(intent.getAction())) {
            return;
        }
        PushNotificationMessage message = new PushNotificationMessage(intent.getStringExtra("targetId"),
                intent.getStringExtra("title"), intent.getStringExtra("content"));
        if (onNotificationMessageArrived(context, message)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(message.getTargetId().hashCode(), new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getPushTitle())
                .setContentText(message.getPushContent())
                .build());
    }

    /**
     * @return true if the app shows the notification itself
     */
    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    /**
     * @return true if the app handles the click itself
     */
    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}
