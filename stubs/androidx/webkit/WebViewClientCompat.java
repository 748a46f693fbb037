package androidx.webkit;

import android.webkit.WebViewClient;

/** Stand-in for androidx.webkit (not served): the WebViewClient that the compat library extends. */
public class WebViewClientCompat extends WebViewClient {
}
