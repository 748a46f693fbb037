package com.adsdk.android.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Brought to the top (CLEAR_TOP) with "is_finish" to close a full-screen ad that never showed: the
 * screens above it are cleared and it finishes itself, back to the game.
 */
public class FullScreenAdHelperActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launched without "is_finish", it stays open.
        finishIfAsked(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This covers the case where the running instance is reused instead of recreated.
        finishIfAsked(intent);
    }

    private void finishIfAsked(Intent intent) {
        if (intent != null && intent.getBooleanExtra("is_finish", false)) {
            finish();
        }
    }
}
