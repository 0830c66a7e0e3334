// Stand-in for Google Sign-In (Play services, not served here): a sign-in service is not rebuilt; this hands back the identity taken from a setting.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    /** first_name + " " + last_name of the setting. */
    public String getDisplayName() {
        return displayName;
    }
}
