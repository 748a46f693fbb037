/*
 * Shows a preloaded native ad view full-screen as an interstitial, reading the view and its
 * listener from the ApplovinNativeAdHolder singleton in onCreate and reporting displayed,
 * display-failed and hidden events to that listener. The close button starts hidden, and a
 * main-thread Handler reveals it after a delay. Its visibility flag is saved across recreation, so
 * the delay does not restart once it has passed. Regaining focus re-enters immersive mode, and the
 * holder is cleared only when the activity really finishes.
 */
package com.applovin.mediation.adapters;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.union.game.R;

public class ApplovinNativeInterstitialActivity extends AppCompatActivity {
    private static final String CLOSE_BTN_VISIBLE = "close_btn_visible";
    private Handler handler;
    private boolean isCloseBtnVisible;
    private MaxInterstitialAdapterListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View nativeAdView = ApplovinNativeAdHolder
                .getInstance()
                .getNativeAdView();
        listener = ApplovinNativeAdHolder
                .getInstance()
                .getListener();

        // With no view to show, the activity closes and the listener gets an UNSPECIFIED display
        // failure; the return stops setup from using the null view.
        if (nativeAdView == null) {
            finish();
            notifyAdDisplayFailed();
            return;
        }

        // A view can have only one parent, so a view still attached elsewhere (for example to an
        // activity destroyed by rotation) must be detached before setContentView.
        if (nativeAdView.getParent() != null) {
            ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
        }

        setContentView(nativeAdView);

        // A recreated activity shows the button at once if it had already appeared; otherwise the
        // full delay runs again.
        if (savedInstanceState != null) {
            isCloseBtnVisible = savedInstanceState.getBoolean(CLOSE_BTN_VISIBLE);
        }

        ImageView closeBtn = nativeAdView.findViewById(R.id.c);
        // Reports the hide before finishing; onDestroy then clears the holder.
        closeBtn.setOnClickListener(v -> {
            notifyAdClosed();
            finish();
        });

        closeBtn.setVisibility(isCloseBtnVisible ? View.VISIBLE : View.GONE);

        if (!isCloseBtnVisible) {
            startTimerForCloseBtn(closeBtn);
        }

        notifyAdDisplayed();
    }

    /**
     * Back presses are ignored, so the close button is the only way out.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending reveal so it cannot run after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Only a real finish clears the holder; a destroy caused by a configuration change keeps
        // the view for the recreated instance.
        if (isFinishing()) {
            ApplovinNativeAdHolder.getInstance().destroy();
        }
    }

    private void hideSystemUI() {
        // Enables regular immersive mode.
        // For "lean back" mode, remove SYSTEM_UI_FLAG_IMMERSIVE.
        // Or for "sticky immersive," replace it with SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide the nav bar and status bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    private void notifyAdDisplayed() {
        if (listener != null) {
            listener.onInterstitialAdDisplayed();
        }
    }

    private void notifyAdDisplayFailed() {
        if (listener != null) {
            listener.onInterstitialAdDisplayFailed(MaxAdapterError.UNSPECIFIED);
        }
    }

    private void notifyAdClosed() {
        if (listener != null) {
            listener.onInterstitialAdHidden();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean(CLOSE_BTN_VISIBLE, isCloseBtnVisible);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are reapplied each time focus returns, because user interaction with the
        // system bars can clear them.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    private void startTimerForCloseBtn(ImageView closeBtn) {
        handler = new Handler(Looper.getMainLooper());
        // After 5000 ms the button is shown and the flag is set, unless the activity is finishing.
        handler.postDelayed(() -> {
            if (!isFinishing() && closeBtn != null) {
                closeBtn.setVisibility(View.VISIBLE);
                isCloseBtnVisible = true;
            }
        }, 5000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch is first passed to DetectTouchUtils with the "com.applovin" tag; dispatch and
        // its result are otherwise unchanged.
        DetectTouchUtils.activityOnTouch("com.applovin", event);
        return super.dispatchTouchEvent(event);
    }
}
