/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. onMessageReceived
 * copies the data payload's id, activity, provider_id and order_status into instance fields. If
 * the message also carries a notification part, it then calls showNotification, which reads those
 * same fields to choose the screen to open and the extras to pass. Because the fields are shared
 * state, showNotification depends on onMessageReceived having filled them first; a message with no
 * data leaves whatever the fields already hold. On Android O and later, the channel is set up
 * before each notification is posted.
 */
package beltebex.app.Fire;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import beltebex.app.R;
import beltebex.app.View.Activities.ActiveSession;
import beltebex.app.View.Activities.Home;

public class MessagingService extends FirebaseMessagingService {


    private static final String TAG = "MessagingService";
    private static final String ADMIN_CHANNEL_ID ="admin_channel" ;
    private static final String NOTIFICATION_ID_EXTRA = "notificationId";
    private static final String IMAGE_URL_EXTRA = "imageUrl";
    private NotificationManager notificationManager;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Fetched on every message before anything else, because both showNotification and
        // setupChannels post through this field.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "onMessageReceived: remoteMessage " + remoteMessage.getData());
            // Map.get gives null for a missing key, so a payload without "id" or "activity"
            // replaces the empty default with null.
            send_id = remoteMessage.getData().get("id");
            activity = remoteMessage.getData().get("activity");

            try {
                provider_id = remoteMessage.getData().get("provider_id");
            } catch (Exception e) {
            }

            try {
                status = remoteMessage.getData().get("order_status");
            } catch (Exception e) {
            }
            Log.d(TAG, "onMessageReceived: send_id " + send_id);
            Log.d(TAG, "onMessageReceived: actvity " + activity);
        }
        // Data-only messages stop here after updating the fields; only messages with a
        // notification part produce a visible notification.
        if(remoteMessage.getNotification()!=null) {
            showNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
        }
    }


    /**
     * These fields are written by onMessageReceived and read by showNotification, which is how the
     * payload reaches the notification's intent.
     */
    String send_id = "";
    PendingIntent pendingIntent;
    int notificationId;
    String activity = "";

    String provider_id = "";
    String status = "";


    public void showNotification( String messageBody ,String title ) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            setupChannels();
        }

        Intent intent = null;

        // The payload's activity value picks the target screen. For example, "history" opens
        // ActiveSession with Status "finish", "order" opens it with the received order_status, and
        // any other value opens Home.
        switch (activity) {

            case "history":
                intent = new Intent(this, ActiveSession.class);
                intent.putExtra("Status", "finish");
                intent.putExtra("order_id", send_id);
                intent.putExtra("type", "notification");
                intent.putExtra("provider_id", provider_id);

                break;
            case "order":

                intent = new Intent(this, ActiveSession.class);
                intent.putExtra("order_id", send_id);
                intent.putExtra("provider_id", provider_id);
                intent.putExtra("Status", status );

                break;

            default:

                intent = new Intent(this, Home.class);
        }

        // Added after the switch, so these extras go on the intent whichever screen was chosen.
        intent.putExtra("id", send_id);
        intent.putExtra("go_to", "SessionPageFragment");
        intent.putExtra("openSessionsFragment", "openSessionsFragmencccct");
        Log.d(TAG, "showNotification: send_id " + send_id);


        // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP reuses an
        // existing instance of the target in the task and drops the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Ids fall in 0 to 59999. A new notification that draws the same id as one still shown
        // replaces it.
        notificationId = new Random().nextInt(60000);
        // FLAG_ONE_SHOT lets this pending intent be sent only once. The notification's id is its
        // request code, so each notification keeps its own intent and extras.
        pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);


        // setSmallIcon is called twice, and the later call wins, so dyram_icon is the icon shown.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, ADMIN_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.dyram_icon)
                .setContentIntent(pendingIntent);

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Builds the single channel that every notification here is posted to. Creating a channel
     * whose id already exists does not add a second one, so running this before each notification
     * is tolerated.
     */
    private void setupChannels() {

        CharSequence adminChannelName = getString(R.string.notifications_admin_channel_name);
        String adminChannelDescription = getString(R.string.notifications_admin_channel_description);

        NotificationChannel adminChannel;
        // IMPORTANCE_LOW makes notifications on this channel arrive without sound; lights and
        // vibration are configured separately below.
        adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_LOW);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }


    }
}
