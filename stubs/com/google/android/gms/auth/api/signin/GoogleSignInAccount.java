/*
 * Unlike Google's class, it carries no ID token, photo URL or granted scopes.
 */
package com.google.android.gms.auth.api.signin;

/** Stand-in for Google's signed-in account: its name, email and id. */
public class GoogleSignInAccount {
    private final String displayName;
    private final String email;
    private final String id;

    GoogleSignInAccount(String displayName, String email, String id) {
        this.displayName = displayName;
        this.email = email;
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }
}
