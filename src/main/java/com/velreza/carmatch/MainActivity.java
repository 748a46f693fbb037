/*
 * Main activity of the game, built on SugarActivity. It supplies the version and game id, requests
 * remote config defaults and sets up the ad provider only when it is the task root. It schedules
 * and cancels local notifications as AlarmManager alarms that start GameService.
 */
package com.velreza.carmatch;

import app.AdSettings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;

import com.parking.triple.match.car.R;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.teltano.ad.DefaultAdProvider;
import com.teltano.sugar.SugarActivity;

import java.util.HashMap;

public class MainActivity extends SugarActivity {

    @Override
    public String getVersionName() {
        return "1.0.3";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate. An instance that is not the task root skips both the remote
        // config and the ad setup.
        if (isTaskRoot()) {
            fetchRemoteConfig(R.xml.remote_config_defaults);
        }

        super.onCreate(savedInstanceState);

        if (!isTaskRoot()) return;

        initAds();
    }

    @Override
    public void cancelNotification(int eventType) {
        // Cancels the alarm set by scheduleNotification for this eventType. For cancel to find it, the
        // intent must match that one in component, action and data URI; extras are not compared.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;

        Intent intent = new Intent(this, GameService.class);
        intent.setAction("ACTION_NOTIFICATION");
        Uri uri = Uri.parse("carmatch://notification/" + eventType);
        intent.setData(uri);

        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
    }

    @Override
    public void scheduleNotification(int eventType, int delay, String title, String content, boolean isDailyRepeat) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;

        // The delay is in seconds. The 1000L keeps the product a long, so 86400 becomes 86,400,000
        // ms without int overflow.
        long when = System.currentTimeMillis() + (delay * 1000L);

        Intent intent = new Intent(this, GameService.class);
        intent.setAction("ACTION_NOTIFICATION");
        Uri uri = Uri.parse("carmatch://notification/" + eventType);
        intent.setData(uri);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_content", content);
        intent.putExtra("extra_type", eventType);

        // Scheduling the same event type again matches the existing PendingIntent,
        // FLAG_UPDATE_CURRENT updates its extras, and the new alarm replaces the old one.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (isDailyRepeat) {
            // The repeat is daily from the first trigger. The system may batch both kinds of
            // alarm, so the time is not exact.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, when, AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
        }
    }

    @Override
    public String getGameId() {
        return "5";
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is reported to SafeDK before normal dispatch.
        DetectTouchUtils.activityOnTouch("org.coco2dx", ev);
        return super.dispatchTouchEvent(ev);
    }

    private void initAds() {
        // Double-brace initialisation creates an anonymous HashMap subclass. openAd and
        // max_open_inter are the keys OpenAd.init reads.
        AdSettings config = new AdSettings(new HashMap<String, String>() {{
            put("max_banner", "YOUR_MAX_BANNER_ID");
            put("max_interstitial", "YOUR_MAX_INTERSTITIAL_ID");
            put("max_reward", "YOUR_MAX_REWARD_ID");
            put("max_open_inter", "YOUR_MAX_OPEN_INTERSTITIAL_ID");
            put("admob_banner", "YOUR_ADMOB_BANNER_ID");
            put("admob_interstitial", "YOUR_ADMOB_INTERSTITIAL_ID");
            put("admob_reward", "YOUR_ADMOB_REWARD_ID");
            put("openAd", "YOUR_ADMOB_OPEN_AD_ID");
            put("bottom", "0");
            put("reportAdImp", "true");
            put("reportTotalRv", "true");
        }});

        DefaultAdProvider adProvider = new DefaultAdProvider(this, config);
        setAdProvider(adProvider);
    }
}
