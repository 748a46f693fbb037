/*
 * Common operations over one ad SDK, namely initialization with a completion callback, muting,
 * user id, user level, consent, debugger and version, implemented for AppLovin MAX by
 * ConsentConfig and for Google Mobile Ads by PrivacyConfig.
 */
package ad.revenue;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sdk.InitializationListener;

public interface AdSdkProvider {

    void setMuted(Context context, boolean muted);

    void setUserId(Context context, String userId);

    void setUserLevel(Context context, int level);

    void initialize(@NonNull Context context, @Nullable InitializationListener callback);

    boolean isInitialized();

    void showDebugger(Activity activity);

    void setUserConsent(boolean consent, Context context);

    String getSdkVersion();
}
