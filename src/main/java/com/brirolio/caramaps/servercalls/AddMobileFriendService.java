/*
 * Posts to geostart/mobilefriend with the cid carried as an HTTP header rather than in a body,
 * using the retrofit instance inherited from BaseServiceV2, and reports the outcome asynchronously
 * to an HttpCallResponse.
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
import retrofit2.http.POST;

public class AddMobileFriendService extends BaseServiceV2 {


    public interface MobileFirendInterFace {
        @Headers({"Content-Type: application/json; charset=utf-8"})
        @POST("geostart/mobilefriend")
        Call<Object> addMobileFriend(@Header("cid") String cid);
    }

    public static void addContactFrd(final Context context, String cid, final HttpCallResponse mHttpCallResponse) {
        retrofit.create(MobileFirendInterFace.class).addMobileFriend(cid).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // A non-2xx reply and a transport failure both report 400, so the caller cannot
                // tell them apart or see the real status; a 2xx reply passes the whole Response to
                // OnSuccess.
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
}
