// Stand-in for Google Sign-In (Play services, not served here): a sign-in service is not rebuilt; this hands back the identity taken from a setting.
package com.google.android.gms.auth.api.signin;

/** The options are not looked at: the identity of the setting always comes with its email. */
public final class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
