/*
 * Enrolls the current user in the mission feature and checks that enrolment, using POST and GET on
 * the same mission path of the BaseServiceV2 retrofit instance. Neither request carries a
 * parameter or body of its own. Both report to HttpCallResponse: the untyped reply goes whole to
 * OnSuccess, and any error reply or network failure becomes code 400.
 */
package com.brirolio.caramaps.servercalls;

import android.content.Context;

import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.retrofit.BaseServiceV2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class MissionRegisterService extends BaseServiceV2
{

    /**
     * Registration is a POST with no body, and because the reply is left as Object, success here
     * means only a 2xx status.
     */
    public static void registerWithMission(final Context context, final HttpCallResponse mHttpCallResponse)
    {

        RegisterWithMission requestService = retrofit.create(RegisterWithMission.class);

        requestService.registerWithMission().enqueue(new Callback<Object>()
        {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response)
            {
                if (response.isSuccessful())
                {
                    mHttpCallResponse.OnSuccess(response);
                } else
                {
                    mHttpCallResponse.OnFailure(400);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t)
            {
                mHttpCallResponse.OnFailure(400);
            }
        });
    }

    /**
     * Unlike registerWithMission this takes no Context, and callers read the status from the
     * Response given to OnSuccess.
     */
    public static void checkStatus(final HttpCallResponse mHttpCallResponse)
    {
        CheckMissionStatus checkMissionStatus = retrofit.create(CheckMissionStatus.class);

        checkMissionStatus.checkRegisterStatus().enqueue(new Callback<Object>()
        {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful())
                    mHttpCallResponse.OnSuccess(response);
                else
                    mHttpCallResponse.OnFailure(400);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t)
            {
                mHttpCallResponse.OnFailure(400);
            }
        });

    }


    public interface RegisterWithMission
    {
        /**
         * Same path as CheckMissionStatus, so only the HTTP method chooses between registering and
         * querying.
         */
        @POST("mission")
        @Headers({"Content-Type: application/json; charset=utf-8"})
        Call<Object> registerWithMission();

    }

    public interface CheckMissionStatus
    {
        @GET("mission")
        @Headers({"Content-Type: application/json; charset=utf-8"})
        Call<Object> checkRegisterStatus();

    }

}
