package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google's sign-in service, which is not rebuilt here. The sign-in intent goes to
 * whoever answers ACTION_SIGN_IN; its result is an Intent whose extras hold the account's name,
 * email and id. A result without them is a cancelled sign-in.
 */
public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_ID = "id";

    public static Intent getSignInIntent(Context context) {
        return new Intent(ACTION_SIGN_IN);
    }

    /** The stand-in keeps no account between sign-ins, so there is nothing to clear. */
    public static void signOut(Context context) {
    }

    /** The account in a sign-in result, or null for a cancelled one. */
    public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return null;
        }
        return new GoogleSignInAccount(data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_ID));
    }
}
