// Stand-in for the Facebook Login SDK (not served here): a sign-in service is not rebuilt; this hands back the identity taken from a setting.
package com.facebook;

public interface FacebookCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
