/*
 * Checks local notification scheduling, the notification permission flow, push taps and FCM token
 * reporting. scheduleNotification sets an AlarmManager alarm whose intent carries the id in its
 * data string. Firing the alarm records a started service intent, which the test feeds to
 * GameService to see the notification posted. Permission tests answer through answerPermissions
 * and count analytics and game lines. Push tests hand a RemoteMessage to MessageService and replay
 * its content intent, both to the running activity and as a cold start.
 */
package com.velreza.carmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.teltano.sugar.Sugar;
import com.welsalin.push.MessageService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;
import java.util.List;

import standin.Trace;
import support.AppTest;

public class NotificationsTest extends AppTest {
    private static NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    private static long count(String line) {
        return Trace.lines().stream().filter(line::equals).count();
    }

    @Test
    public void scheduledNotificationIsPostedWhenItsAlarmFires() {
        ShadowAlarmManager alarms = shadowOf(startApp().get().getSystemService(AlarmManager.class));
        // Read before scheduling, so the trigger is exactly now plus seconds times 1000.
        long now = ShadowSystem.currentTimeMillis();
        Sugar.scheduleNotification(7, 60, "Hello", "World", false);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 60 s gives now + 60 000 ms.
        assertEquals(now + 60_000, alarm.getTriggerAtMs());

        // Firing only records the started service, so the test builds and starts GameService
        // itself.
        alarms.fireAlarm(alarm);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("carmatch://notification/7", service.getDataString());
        Robolectric.buildService(GameService.class, service).create().startCommand(0, 1);
        assertEquals("Hello", shadowOf(notifications()).getNotification(0).extras.getString(Notification.EXTRA_TITLE));

        // 30 days in seconds times 1000 no longer overflows an int
        Sugar.scheduleNotification(8, 30 * 86400, "Daily", "Bonus", true);
        // 30 days is 2 592 000 s, or 2 592 000 000 ms, which is above Integer.MAX_VALUE (2 147 483
        // 647), so the expected value is a long.
        assertEquals(now + 30 * 86_400_000L, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // A true last argument makes the alarm repeat daily.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void cancelRemovesThatIdsAlarmOnly() {
        ShadowAlarmManager alarms = shadowOf(startApp().get().getSystemService(AlarmManager.class));
        Sugar.scheduleNotification(7, 60, "Hello", "World", false);
        Sugar.scheduleNotification(8, 60, "Other", "Text", false);
        // Cancel goes by id, so only alarm 8 is removed.
        Sugar.cancelNotification(8);

        List<ShadowAlarmManager.ScheduledAlarm> left = alarms.getScheduledAlarms();
        assertEquals(1, left.size());
        // The remaining alarm is told apart by the id in its data string.
        assertEquals("carmatch://notification/7", shadowOf(left.get(0).operation).getSavedIntent().getDataString());
    }

    @Test
    public void permissionIsAskedAtMostThreeTimesAndEachAnswerIsReported() {
        MainActivity activity = startApp().get();
        // Four requests, and the first three are answered with a refusal.
        for (int i = 0; i < 4; i++) {
            Sugar.requestNotificationPermission();
            idle();
            if (i < 3) answerPermissions(activity, false);
            idle();
        }
        assertEquals(3, count("analytics <- logEvent(Notification_request, {})"));
        assertEquals(3, count("game <- reportSNEvent(Notification_rejected)"));
        // The request count is kept in the "Sugar" preferences under push_req_count and stops at
        // 3, so the fourth call asks nothing.
        assertEquals(3, activity.getSharedPreferences("Sugar", 0).getInt("push_req_count", 0));
    }

    @Test
    public void grantIsReportedAndThePermissionFlagIsBusyForASecond() {
        MainActivity activity = startApp().get();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        Sugar.requestNotificationPermission();
        idle();
        // While the system wants a rationale shown, the request logs no Notification_request.
        assertEquals(0, count("analytics <- logEvent(Notification_request, {})"));

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, false);
        Sugar.requestNotificationPermission();
        idle();
        answerPermissions(activity, true);
        // Right after the grant, the permission flag stays busy until a one-second delay passes on
        // the main looper.
        assertFalse(activity.isPermissionIdle());
        idle();
        assertEquals(1, count("analytics <- logEvent(Notification_granted, {})"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isPermissionIdle());
    }

    @Test
    public void tapOnAPushNotificationReportsTheClick() {
        ActivityController<MainActivity> app = startApp();
        Bundle message = new Bundle();
        message.putString("gcm.n.title", "Bonus");
        message.putString("taskId", "t42");
        message.putString("sTaskId", "s7");
        // The message with a title and task ids goes straight to MessageService, which posts the
        // notification.
        Robolectric.buildService(MessageService.class).create().get().onMessageReceived(new RemoteMessage(message));
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);

        // The tap, delivered as a new intent to the running activity, logs Notification_click with
        // both ids.
        app.newIntent(shadowOf(n.contentIntent).getSavedIntent());
        idle();
        assertEquals(1, count("analytics <- logEvent(Notification_click, {sTaskId=s7, taskId=t42})"));

        // a cold start from the tap reports it too
        app.pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
        idle();
        // The warm tap and the cold start each report the click to the game, so the count is 2,
        // with the params as JSON.
        assertEquals(2, count("game <- reportSNEventWithParams(Notification_click, {\"taskId\":\"t42\",\"sTaskId\":\"s7\"})"));
    }

    @Test
    public void changedFcmTokenReachesAdjustAndTheGameOnce() {
        startApp().pause().stop().destroy();
        // One start reports the new token exactly once, to Adjust and to the game.
        assertEquals(1, Trace.lines().stream().filter(l -> l.startsWith("adjust <- setPushToken(fcm-")).count());
        assertEquals(1, Trace.lines().stream().filter(l -> l.startsWith("game <- trackFirebaseToken(fcm-")).count());

        Trace.clear();
        startApp();
        // A second start reports nothing, so an unchanged token is not sent again.
        assertFalse(Trace.lines().stream().anyMatch(l -> l.startsWith("adjust <- setPushToken") || l.startsWith("game <- trackFirebaseToken")));
    }
}
