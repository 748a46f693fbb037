/*
 * Posts one notification per show call. Each call takes the next id from a static counter and uses
 * it as both the PendingIntent request code and the notification id. It then makes sure the
 * channel exists and adds a large icon when loadImage returns one. Because ids keep rising across
 * calls, a new notification sits beside earlier ones rather than replacing them.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.parking.triple.match.car.R;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import utils.ImageFileUtils;

/**
 * Posts a push notification. Tapping it opens the app's launcher activity with the message data
 * as intent extras, where SugarActivity reads "taskId".
 */
public class NotificationHelper {
    /**
     * All calls share this counter, and AtomicInteger keeps ids distinct when show runs on several
     * threads.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);

    public static void show(Context context, String title, String body, Uri imageUri, Bundle extras) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a manager or a launchable activity nothing is posted, and no id is used up.
        if (manager == null || launch == null) {
            return;
        }
        int id = nextId.getAndIncrement();
        // If the launcher activity is already in the task, the activities above it close and it
        // gets the intent through onNewIntent instead of restarting.
        launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            launch.putExtras(extras);
        }
        // One request code per notification, so each keeps its own extras.
        PendingIntent tap = PendingIntent.getActivity(context, id, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = context.getString(R.string.default_notification_channel_id);
        // Channels exist only from API 26 on, and creating an existing channel id again leaves the
        // user's settings for it as they are.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    ImageFileUtils.getNotificationChannelName(context), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notify)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(tap);
        // For http and https URIs this reads from the network on the calling thread, so show waits
        // until the image loads or fails.
        Bitmap image = loadImage(context, imageUri);
        if (image != null) {
            builder.setLargeIcon(image);
        }
        manager.notify(id, builder.build());
    }

    /**
     * Reads the image from the web or a local URI; null when there is none or it can't be read.
     */
    private static Bitmap loadImage(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // http and https go through URL.openStream, while content, file and other schemes go
        // through the ContentResolver.
        try (InputStream in = "http".equals(scheme) || "https".equals(scheme)
                ? new URL(uri.toString()).openStream()
                : context.getContentResolver().openInputStream(uri)) {
            // decodeStream gives null for data it can't decode as an image, so that case also ends
            // without an icon.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.w("NotificationHelper", "image not loaded: " + uri, e);
            return null;
        }
    }
}
