package com.brirolio.caramaps.common;

/**
 * Callback of the server calls: OnSuccess gets the Retrofit Response of a successful reply,
 * OnFailure an error code when the request could not be made.
 */
public abstract class HttpCallResponse {

    public abstract void OnSuccess(Object data);

    public abstract void OnFailure(int errorCode);
}
