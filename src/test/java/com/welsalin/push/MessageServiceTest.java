/*
 * Builds MessageService under Robolectric, hands it a RemoteMessage made from a Bundle and reads
 * what the NotificationManager shadow recorded. A bundle with gcm.n.* keys must post exactly one
 * notification whose tap PendingIntent opens MainActivity with the taskId data as an extra. A
 * bundle holding only data must post nothing.
 */
package com.welsalin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
    @Test
    public void notificationMessageIsShownWithItsDataOnTheTapIntent() {
        Bundle message = new Bundle();
        // These keys are the fields RemoteMessage reads as the notification's title and body;
        // taskId stays as data.
        message.putString("gcm.n.title", "Daily bonus");
        message.putString("gcm.n.body", "Come back for coins");
        message.putString("taskId", "t42");
        Robolectric.buildService(MessageService.class).create().get().onMessageReceived(new RemoteMessage(message));

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager shadow = Shadows.shadowOf(nm);
        assertEquals(1, shadow.size());
        Notification n = shadow.getAllNotifications().get(0);
        assertEquals("Daily bonus", n.extras.getString(Notification.EXTRA_TITLE));
        // The shadow returns the Intent the PendingIntent was made from without sending it.
        Intent tap = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        assertNotNull(tap);
        assertEquals("t42", tap.getStringExtra("taskId"));
        assertTrue(tap.getComponent().getClassName().endsWith("MainActivity"));
    }

    @Test
    public void dataOnlyMessageShowsNothing() {
        Bundle message = new Bundle();
        message.putString("taskId", "t43");
        Robolectric.buildService(MessageService.class).create().get().onMessageReceived(new RemoteMessage(message));

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // With no gcm.n. keys the message has no notification part, so the count stays at zero.
        assertEquals(0, Shadows.shadowOf(nm).size());
    }
}
