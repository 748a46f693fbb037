/*
 * Firebase messaging service. A message with a notification part is shown through
 * NotificationHelper, with any data payload copied into a Bundle. A data-only message shows
 * nothing here. New registration tokens are passed to Sugar.
 */
package com.welsalin.push;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.teltano.sugar.Sugar;

import java.util.Map;

import notification.NotificationHelper;

public class MessageService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        final RemoteMessage.Notification notification = remoteMessage.getNotification();

        if (notification != null) {
            final String title = notification.getTitle();
            final String body = notification.getBody();
            final Uri image = notification.getImageUrl();
            Bundle extra = null;
            final Map<String, String> data = remoteMessage.getData();
            // With an empty data map, extra stays null and the helper receives null.
            if (!data.isEmpty()) {
                extra = new Bundle();
                for (String key : data.keySet()) {
                    extra.putString(key, data.get(key));
                }
            }

            // The image URI may be null when the message carries no image.
            NotificationHelper.show(this, title, body, image, extra);
        }
    }

    /**
     * Called when the FCM registration token is updated.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        // The token goes to Sugar before it is logged.
        Sugar.setThinkingFCMToken(token);
        Log.v("FirebaseToken", "onNewToken: " + token);
    }
}
