// Stand-in for Google Sign-In (Play services, not served here): a sign-in service is not rebuilt; this hands back the identity taken from a setting.
package com.google.android.gms.common;

public final class ConnectionResult {
}
