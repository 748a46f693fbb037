package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import standin.Trace;

/** Stand-in for the Google sign-in client: the sign-in screen's intent, and sign-out. */
public class GoogleSignInClient {
    final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).putExtra("request_email", options.requestEmail);
    }

    /**
     * Completes at once and only traces, while the real signOut also clears the signed-in account.
     */
    public Task<Void> signOut() {
        Trace.out("google sign-in", "signOut()");
        return Tasks.forResult(null);
    }
}
