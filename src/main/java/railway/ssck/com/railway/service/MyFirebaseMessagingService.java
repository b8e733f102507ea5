/*
 * Handles incoming Firebase Cloud Messaging messages: logs the sender and any data payload, and
 * when the message has a notification part, shows it through Util.fireNotification with its title,
 * body and the data map.
 */
package railway.ssck.com.railway.service;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import railway.ssck.com.railway.common.Util;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("", "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // The data map is passed on as it is, even when empty, since only the notification
            // part is checked here.
            Map<String, String> data = remoteMessage.getData();
            Log.d("","Message Notification Body: " + remoteMessage.getNotification().getBody());
            Util.fireNotification(this, remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), false, "100",data);
        }
    }

}
