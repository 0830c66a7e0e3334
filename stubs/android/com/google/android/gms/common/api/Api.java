// Stand-in for Google Sign-In (Play services, not served here): a sign-in service is not rebuilt; this hands back the identity taken from a setting.
package com.google.android.gms.common.api;

/** An API that can be added to a GoogleApiClient, with options of type O. */
public final class Api<O> {
}
