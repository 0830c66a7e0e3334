// Stand-in for Google Sign-In (Play services, not served here): a sign-in service is not rebuilt; this hands back the identity taken from a setting.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The type of Auth.GoogleSignInApi. The sign-in intent carries the identity of the setting (Java
 * system properties signin.id, signin.email, signin.first_name, signin.last_name, read when the
 * intent is made) as extras, and the result is read back from those extras.
 */
public final class GoogleSignInApi {

    private static final String ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String[] FIELDS = {"id", "email", "first_name", "last_name"};

    /** For Auth only. */
    public GoogleSignInApi() {
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("signin.id", System.getProperty("signin.id", "1000001"));
        intent.putExtra("signin.email", System.getProperty("signin.email", "traveller@localhost"));
        intent.putExtra("signin.first_name", System.getProperty("signin.first_name", "Camille"));
        intent.putExtra("signin.last_name", System.getProperty("signin.last_name", "Martin"));
        return intent;
    }

    /** A success only when the intent carries the identity extras put by getSignInIntent. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(null);
        }
        for (String field : FIELDS) {
            if (data.getStringExtra("signin." + field) == null) {
                return new GoogleSignInResult(null);
            }
        }
        return new GoogleSignInResult(new GoogleSignInAccount(
                data.getStringExtra("signin.id"),
                data.getStringExtra("signin.email"),
                data.getStringExtra("signin.first_name") + " " + data.getStringExtra("signin.last_name")));
    }
}
