package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for appcompat's AppCompatActivity (not served): a platform activity. Its manifest
 * entry takes the Theme.AppCompat style that res/values/native_interstitial.xml stands in for.
 */
public class AppCompatActivity extends Activity {
}
