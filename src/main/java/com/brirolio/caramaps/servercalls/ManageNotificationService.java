/*
 * Turns a category of notifications on or off by sending a PUT to geostart/all/notifications with
 * the type and the status as headers. The result reaches the caller's HttpCallResponse, and an
 * error reply and a network failure are both reported as code 400.
 */
package com.brirolio.caramaps.servercalls;

import android.content.Context;

import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.retrofit.BaseServiceV2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;

public class ManageNotificationService extends BaseServiceV2
{

    /**
     * type and status are passed through unchanged, so the caller decides which strings the server
     * accepts.
     */
    public static void changeNotificationStatus(final Context context, String type, String status, final HttpCallResponse mHttpCallResponse)
    {
        NotificationsOnOffInterface notificationsOnOffInterface = retrofit.create(NotificationsOnOffInterface.class);

        notificationsOnOffInterface.changeStatus(type, status).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful())
                    mHttpCallResponse.OnSuccess(response);
                else
                    mHttpCallResponse.OnFailure(400);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                mHttpCallResponse.OnFailure(400);
            }
        });
    }


    public interface NotificationsOnOffInterface
    {
        /**
         * The status travels in a header named statnot, and the request has no body.
         */
        @PUT("geostart/all/notifications")
        @Headers({"Content-Type: application/json; charset=utf-8"})
        Call<Object> changeStatus(@Header("type") String type, @Header("statnot") String statnot);
    }

}
