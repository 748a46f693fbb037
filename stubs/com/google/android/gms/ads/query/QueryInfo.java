package com.google.android.gms.ads.query;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

import java.util.Locale;
import java.util.UUID;

import standin.Trace;

/**
 * Stand-in for Google Mobile Ads' query info (the bidding signal of one ad format): generated on
 * the main looper, a new query each time, or a network error without a connection.
 */
public class QueryInfo {
    private final String query;

    private QueryInfo(String query) {
        this.query = query;
    }

    public static void generate(Context context, AdFormat format, AdRequest request, QueryInfoGenerationCallback callback) {
        Trace.out("admob", "generateQueryInfo(" + format + ")");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!FullScreenAd.isConnected(context)) {
                callback.onFailure("Network error");
            } else {
                // The query here is a format name and UUID, not the SDK's signal.
                callback.onSuccess(new QueryInfo(format.name().toLowerCase(Locale.ROOT) + "-" + UUID.randomUUID()));
            }
        });
    }

    public String getQuery() {
        return query;
    }
}
