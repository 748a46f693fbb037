package androidx.webkit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

/** Stand-in for androidx.webkit (not served): the platform's current WebView package. */
public class WebViewCompat {
    public static PackageInfo getCurrentWebViewPackage(Context context) {
        // Needs API 26; the compat method also serves older platforms.
        return WebView.getCurrentWebViewPackage();
    }
}
