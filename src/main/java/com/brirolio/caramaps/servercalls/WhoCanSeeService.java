/*
 * Sends one visibility setting to the server as the wcsm header of a PUT and reports the outcome
 * through HttpCallResponse. The request is queued asynchronously, so the method returns before the
 * server answers.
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

public class WhoCanSeeService extends BaseServiceV2 {

    public static void changeWhocanSeeStatus(Context mContext, String mStatus, final HttpCallResponse mHttpCallResponse) {

        WhoCanSeeInterface whoCanSeeInterface = retrofit.create(WhoCanSeeInterface.class);
        Call<Object> call = whoCanSeeInterface.whocanSeeStatus(mStatus);
        call.enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                if (response.isSuccessful()) {
                    mHttpCallResponse.OnSuccess(response);
                } else {
                    // Both a non-2xx reply and a failed call end as OnFailure(400), and the
                    // server's real status is not passed on.
                    mHttpCallResponse.OnFailure(400);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                mHttpCallResponse.OnFailure(400);

            }
        });
    }


    public interface WhoCanSeeInterface {
        /**
         * A null status makes Retrofit leave the wcsm header out rather than send it empty.
         */
        @PUT("geostart/wcsm/notifications")
        @Headers({"Content-Type: application/json; charset=utf-8"})
        Call<Object> whocanSeeStatus(@Header("wcsm") String wcsm);
    }
}
