/*
 * Receives cloud messaging broadcasts and turns regular data messages into a status-bar
 * notification. onReceive checks the message type, then sendNotification builds the notification;
 * tapping it opens the gotoaction activity.
 */
package FMS2.app;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class NotificationReceiver extends BroadcastReceiver {
    NotificationCompat.Builder builder;
    /**
     * A fixed id means each new message replaces the notification already shown instead of adding
     * another.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    /**
     * Used as the notification title, not as a log tag.
     */
    public static final String TAG = "FMS2 informa...";

    @Override
    public void onReceive(Context context, Intent intent) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        Bundle extras = intent.getExtras();
		// The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Only regular GCM messages are shown as a notification
        if (!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            // Bundle.getString returns null when the body key is absent, and the notification then
            // shows only its title.
            sendNotification(context, extras.getString("gcm.notification.body"));
	    }
    }
    
    private void sendNotification(Context ctx, String msg) {
        mNotificationManager = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        
        Intent intent = new Intent(ctx, gotoaction.class);
        // The notification may be tapped when no activity is running, so the activity is started
        // in its own task; CLEAR_TOP drops activities above an existing instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ONE_SHOT lets this pending intent fire only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        // Auto-cancel removes the notification when it is tapped; the default notification sound
        // plays when it is posted.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(TAG)
                        .setContentText(msg)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setSound(sound);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
