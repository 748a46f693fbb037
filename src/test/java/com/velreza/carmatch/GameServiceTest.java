/*
 * Starts GameService directly with the ACTION_NOTIFICATION action and checks the result. The
 * service posts notification 0 with the title and text from extra_title and extra_content on the
 * carmatch_default channel. Its content intent opens MainActivity, and the service then stops
 * itself.
 */
package com.velreza.carmatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class GameServiceTest {
    @Test
    public void notificationActionPostsTheNotificationThenStops() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, GameService.class).setAction("ACTION_NOTIFICATION")
                .putExtra("extra_title", "Hello").putExtra("extra_content", "World");
        // Robolectric's startCommand calls onStartCommand directly with flags 0 and startId 1, so
        // the checks can follow without idling.
        ServiceController<GameService> service = Robolectric.buildService(GameService.class, intent).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Hello", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("World", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("carmatch_default", n.getChannelId());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // The service calls stopSelf itself once the notification is posted.
        assertEquals(true, shadowOf(service.get()).isStoppedBySelf());
    }
}
