/*
 * Started service that turns an ACTION_NOTIFICATION intent, such as the alarms set by
 * MainActivity.scheduleNotification, into one notification that opens MainActivity, then stops
 * itself. Binding is not supported.
 */
package com.velreza.carmatch;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.parking.triple.match.car.R;

import utils.ImageFileUtils;

public class GameService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void showNotification(CharSequence title, CharSequence content) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_IMMUTABLE exists only from API 23, so it is added only there.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, flag);

        String channelId = getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notify)
                .setNumber(1)
                .setColor(0xFF2F86FD)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null)
            return;

        // Channels are required from API 26. Creating a channel that already exists does not reset
        // the importance the user has set.
        if (Build.VERSION.SDK_INT >= 26) {
            String description = ImageFileUtils.getNotificationChannelName(this);
            NotificationChannel channel = new NotificationChannel(channelId, description, NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            manager.createNotificationChannel(channel);
        }
        // The fixed id 0 means each new notification replaces the previous one.
        manager.notify(0, builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("ACTION_NOTIFICATION".equals(action)) {
                // Missing extras arrive as null title or content.
                final String title = intent.getStringExtra("extra_title");
                final String content = intent.getStringExtra("extra_content");
                showNotification(title, content);
            }
        }

        // Stops right after posting. START_NOT_STICKY means the service is not recreated if it is
        // killed, and a null intent just falls through to here.
        stopSelf();
        return Service.START_NOT_STICKY;
    }
}
