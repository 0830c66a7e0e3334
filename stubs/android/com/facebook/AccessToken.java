// Stand-in for the Facebook Login SDK (not served here): a sign-in service is not rebuilt; this hands back the identity taken from a setting.
package com.facebook;

/**
 * The token of the identity in the setting: Java system properties signin.id, signin.email,
 * signin.first_name and signin.last_name, read when the sign-in happens.
 */
public final class AccessToken {

    private final String userId;

    private AccessToken(String userId) {
        this.userId = userId;
    }

    /** The token of the identity in the setting (used by LoginButton). */
    public static AccessToken fromSetting() {
        return new AccessToken(setting("id"));
    }

    /** One field of the setting: id, email, first_name or last_name. */
    static String setting(String field) {
        switch (field) {
            case "id":
                return System.getProperty("signin.id", "1000001");
            case "email":
                return System.getProperty("signin.email", "traveller@localhost");
            case "first_name":
                return System.getProperty("signin.first_name", "Camille");
            case "last_name":
                return System.getProperty("signin.last_name", "Martin");
            default:
                throw new IllegalArgumentException("no such setting: " + field);
        }
    }

    public String getUserId() {
        return userId;
    }
}
