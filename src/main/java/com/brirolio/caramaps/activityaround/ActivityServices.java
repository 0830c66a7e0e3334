/*
 * Static wrappers over a Retrofit interface for area activities. Each method builds the interface
 * from the inherited shared retrofit instance, enqueues the call asynchronously and returns at
 * once, then reports to the supplied HttpCallResponse. A 2xx response hands the parsed body to
 * OnSuccess. Any other status and any transport or parsing error go to OnFailure with a fixed
 * code: 404 for the list and post calls and 401 for the detail call, so callers cannot tell the
 * real status from that code.
 */
package com.brirolio.caramaps.activityaround;

import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.retrofit.BaseServiceV2;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class ActivityServices extends BaseServiceV2 {
    /**
     * Requests the activities of one area; idArea fills the {aireid} path segment.
     */
    public static void fetchActivities(String idArea, final HttpCallResponse httpCallResponse) {
        ActivityInterface activityInterface = retrofit.create(ActivityInterface.class);
        Call<ActivityListResponse> call = activityInterface.getListOfActivities(idArea);
        call.enqueue(new Callback<ActivityListResponse>() {
            @Override
            public void onResponse(Call<ActivityListResponse> call, Response<ActivityListResponse> response) {
                // A response that is not 2xx is reported through OnFailure.
                if (response.isSuccessful()) {
                    httpCallResponse.OnSuccess(response.body());
                } else {
                    // The code is fixed, so a 500 response also arrives as 404.
                    httpCallResponse.OnFailure(404);
                }
            }

            @Override
            public void onFailure(Call<ActivityListResponse> call, Throwable t) {
                // Network errors, timeouts and body conversion errors all end here, with the same
                // code as an error status.
                httpCallResponse.OnFailure(404);
            }
        });
    }

    /**
     * Each map entry is sent as one form field of the POST body.
     */
    public static void postActivityData(Map<String, String> params, final HttpCallResponse httpCallResponse) {
        ActivityInterface activityInterface = retrofit.create(ActivityInterface.class);
        Call<Object> call = activityInterface.psotActivityInfo(params);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                httpCallResponse.OnFailure(404);
            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Error statuses are reported through OnFailure.
                if (response.isSuccessful()) {
                    httpCallResponse.OnSuccess(response.body());
                } else {
                    httpCallResponse.OnFailure(404);
                }
            }
        });
    }

    /**
     * Fetches one activity by id; unlike the other two calls, failures are reported with 401.
     */
    public static void fetchActivityInfo(String idActivity, final HttpCallResponse httpCallResponse) {
        ActivityInterface activityInterface = retrofit.create(ActivityInterface.class);
        Call<ActivityDetailedResponse> call = activityInterface.getActivityInfo(idActivity);
        call.enqueue(new Callback<ActivityDetailedResponse>() {
            @Override
            public void onResponse(Call<ActivityDetailedResponse> call, Response<ActivityDetailedResponse> response) {
                if (response.isSuccessful()) {
                    httpCallResponse.OnSuccess(response.body());
                } else {
                    httpCallResponse.OnFailure(401);
                }
            }

            @Override
            public void onFailure(Call<ActivityDetailedResponse> call, Throwable t) {
                httpCallResponse.OnFailure(401);
            }
        });
    }

    /**
     * Paths are relative to the base URL configured on the shared retrofit instance, and Retrofit
     * URL-encodes path values before substituting them.
     */
    public interface ActivityInterface {

        @Headers("Content-Type: application/json; charset=utf-8")
        @GET("area/Activitys/{aireid}" + "")
        public Call<ActivityListResponse> getListOfActivities(@Path("aireid") String idArea);

        /**
         * The content type declared here matches the form-encoded body that is sent.
         */
        @Headers("Content-Type: application/x-www-form-urlencoded; charset=utf-8")
        @FormUrlEncoded
        @POST("area/mobile/Activity" + "")
        public Call<Object> psotActivityInfo(@FieldMap Map<String, String> params);

        @Headers("Content-Type: application/json; charset=utf-8")
        @GET("area/Activity/{actid}")
        public Call<ActivityDetailedResponse> getActivityInfo(@Path("actid") String idActivity);

    }
}
