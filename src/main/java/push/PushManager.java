/*
 * start sends the client's sign-in intent, and the activity passes the returned intent to
 * handleActivityResult. onSignInResult then turns the account into four strings delivered on the
 * game thread. stop only signs the client out.
 */
package push;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.teltano.sugar.Sugar;
import com.teltano.sugar.SugarActivity;

/**
 * Google sign-in for the game: start opens the sign-in screen (request 200, answered through
 * SugarActivity.onActivityResult), stop signs out. The game hears the result through
 * Sugar.onGoogleSignInRsp; a failed or cancelled sign-in gives four empty strings.
 */
public class PushManager {
    private static final int REQUEST_CODE_GOOGLE_SIGN_IN = 200;

    private final SugarActivity activity;
    private final GoogleSignInClient client;

    public PushManager(SugarActivity activity) {
        this.activity = activity;
        // Without requestEmail the account's email would be null, and the game would get an empty
        // string for it.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        this.client = GoogleSignIn.getClient(activity, options);
    }

    public void start() {
        SugarActivity.startActivityForResultChecked(activity, client.getSignInIntent(), REQUEST_CODE_GOOGLE_SIGN_IN);
    }

    public void stop() {
        client.signOut();
    }

    public void handleActivityResult(Intent data) {
        // The Task listener runs on the main thread once the result is known, whether the sign-in
        // succeeded or not.
        GoogleSignIn.getSignedInAccountFromIntent(data).addOnCompleteListener(this::onSignInResult);
    }

    private void onSignInResult(Task<GoogleSignInAccount> task) {
        String id = "";
        String name = "";
        String email = "";
        String photo = "";
        // A failed task, including a cancelled sign-in, skips this block, so all four values stay
        // empty.
        if (task.isSuccessful()) {
            GoogleSignInAccount account = task.getResult();
            id = orEmpty(account.getId());
            name = orEmpty(account.getDisplayName());
            email = orEmpty(account.getEmail());
            photo = account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString();
        }
        // The locals are reassigned above, so the lambda can't capture them; the array holds their
        // final values.
        final String[] rsp = {id, name, email, photo};
        activity.runOnGameThread(() -> Sugar.onGoogleSignInRsp(rsp[0], rsp[1], rsp[2], rsp[3]));
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
