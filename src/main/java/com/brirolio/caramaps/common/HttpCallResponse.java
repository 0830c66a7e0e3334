package com.brirolio.caramaps.common;

/**
 * Callback of the server calls: OnSuccess gets the Retrofit Response of a successful reply,
 * OnFailure an error code when the request could not be made.
 */
public interface HttpCallResponse {

    void OnSuccess(Object data);

    void OnFailure(int errorCode);
}
