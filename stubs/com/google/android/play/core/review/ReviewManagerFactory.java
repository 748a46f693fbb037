package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import standin.Trace;

/**
 * Stand-in for Play in-app review (the Play Store is not here): a flow is granted and its launch
 * reported through standin.Trace; like the real API it tells nothing about what the user did.
 */
public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Tasks.forResult(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                // No dialog is shown here, where Play may show one.
                Trace.out("review", "launchReviewFlow(" + activity.getClass().getSimpleName() + ")");
                return Tasks.forResult(null);
            }
        };
    }
}
