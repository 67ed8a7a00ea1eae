/*
 * Runs Google sign-in for one activity. signIn starts the Google screen for a result under
 * RC_SIGN_IN. The activity passes its results back, and they become one call on the listener. A
 * listener set only after the result arrives misses it, because the result is dropped.
 */
package com.jalvivik.wallet.app.util;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

/** Google sign-in for an activity, which hands its results for RC_SIGN_IN to onActivityResult. */
public class GoogleUtils {
    /**
     * Marks the sign-in result; results with any other request code are passed over.
     */
    public static final int RC_SIGN_IN = 9001;

    private final Activity activity;
    /**
     * Stays null until set, and while it is null every result is ignored.
     */
    private GoogleListener googleListener;

    public interface GoogleListener {
        void onConnectionFailed(int i, String s);

        void onLoginSuccess(GoogleSignInAccount acct);

        void onFailed(Status status);
    }

    public GoogleUtils(Activity activity) {
        this.activity = activity;
    }

    public void setGoogleListener(GoogleListener googleListener) {
        this.googleListener = googleListener;
    }

    public void signIn() {
        activity.startActivityForResult(GoogleSignIn.getSignInIntent(activity), RC_SIGN_IN);
    }

    public void signOut() {
        GoogleSignIn.signOut(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN || googleListener == null) {
            return;
        }
        // Only an OK result is searched for an account. A cancel skips the lookup and goes to
        // onFailed: RESULT_CANCELED (0) becomes Status(0), as does an OK result that carries no
        // account.
        GoogleSignInAccount account = resultCode == Activity.RESULT_OK ? GoogleSignIn.getSignedInAccountFromIntent(data) : null;
        if (account != null) {
            googleListener.onLoginSuccess(account);
        } else {
            googleListener.onFailed(new Status(resultCode));
        }
    }
}
