/*
 * Wraps four spot-related POST endpoints, each as a Retrofit interface paired with a static
 * method. Each method builds the call from the shared retrofit in BaseServiceV2, enqueues it and
 * forwards the result to an HttpCallResponse. Spot positions and comments go as form-encoded field
 * maps, while service and paid-service entries send their three values as HTTP headers. Every
 * method returns before the reply arrives, so callers learn the result only through OnSuccess or
 * OnFailure.
 */
package com.brirolio.caramaps.servercalls;

import android.content.Context;

import com.brirolio.caramaps.addspotmodels.AddLatLang;
import com.brirolio.caramaps.addspotmodels.AddSpotResponse;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.retrofit.BaseServiceV2;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class AddSpotService extends BaseServiceV2 {

    public interface AddSpotLatLang {
        @FormUrlEncoded
        @POST("spot/position")
        Call<AddSpotResponse> sendLatL(@FieldMap Map<String, String> lat);
    }

    /**
     * Builds the form from the eight AddLatLang values and enqueues a POST to spot/position,
     * returning before any reply arrives.
     */
    public static void sendSpot(Context context, AddLatLang latLang, final HttpCallResponse mHttpCallResponse) {
        AddSpotService.AddSpotLatLang stringLatLngService =
                retrofit.create(AddSpotService.AddSpotLatLang.class);
        // A HashMap keeps no ordering, so the pairs can appear in the body in any order.
        Map<String, String> mapLatlang = new HashMap<>();
        mapLatlang.put("lat", latLang.getLat());
        mapLatlang.put("lng", latLang.getLng());
        mapLatlang.put("address", latLang.getAddress());
        mapLatlang.put("zipcode", latLang.getZipcode());
        mapLatlang.put("city", latLang.getCity());
        mapLatlang.put("country", latLang.getCountry());
        mapLatlang.put("spot_type", latLang.getType());
        mapLatlang.put("spot_name", latLang.getSpotname());
        stringLatLngService.sendLatL(mapLatlang).enqueue(new Callback<AddSpotResponse>() {
            @Override
            public void onResponse(Call<AddSpotResponse> call, Response<AddSpotResponse> response) {
                // Only a 2xx reply reaches OnSuccess; other status codes reach OnFailure.
                if (response.isSuccessful())
                    mHttpCallResponse.OnSuccess(response);
                else
                    mHttpCallResponse.OnFailure(response.code());
            }

            @Override
            public void onFailure(Call<AddSpotResponse> call, Throwable t) {
                mHttpCallResponse.OnFailure(200);
            }
        });
    }

    public interface AddServicesInterFace {
        @Headers({"Content-Type: application/json; charset=utf-8"})
        @POST("spot/services")
        Call<Object> sendServices(@Header("aireid") String aireId,
                                  @Header("service") String service,
                                  @Header("type") String type);
    }

    public static void postServices(String aireId, String service, String type, final HttpCallResponse mHttpCallResponse) {
        // The static retrofit field comes from BaseServiceV2 and must already be built, or create
        // throws NullPointerException; a new proxy is made on each call.
        AddSpotService.AddServicesInterFace addServicesInterFace = retrofit.create(AddSpotService.AddServicesInterFace.class);
        addServicesInterFace.sendServices(aireId, service, type).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call,
                                   Response<Object> response) {
                // Only a 2xx reply reaches OnSuccess; other status codes reach OnFailure.
                // Transport failures report 400.
                if (response.isSuccessful()) {
                    mHttpCallResponse.OnSuccess(response);
                } else {
                    mHttpCallResponse.OnFailure(response.code());
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                mHttpCallResponse.OnFailure(400);
            }
        });
    }

    /**
     * Same header-only shape as AddServicesInterFace, aimed at spot/newpaidservices.
     */
    public interface AddPaidServicesInterFace {
        @Headers({"Content-Type: application/json; charset=utf-8"})
        @POST("spot/newpaidservices")
        Call<Object> sendPaidServices(@Header("aireid") String aireId,
                                      @Header("service") String service,
                                      @Header("type") String type);
    }

    /**
     * Failure handling matches postServices: the real code on a non-2xx reply, and 400 when the
     * request never completes.
     */
    public static void postPaidServices(String aireId, String service, String type, final HttpCallResponse mHttpCallResponse) {
        AddPaidServicesInterFace paidServicesInterFace = retrofit.create(AddPaidServicesInterFace.class);
        paidServicesInterFace.sendPaidServices(aireId, service, type).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call,
                                   Response<Object> response) {
                if (response.isSuccessful()) {
                    mHttpCallResponse.OnSuccess(response);
                } else {
                    mHttpCallResponse.OnFailure(response.code());
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                mHttpCallResponse.OnFailure(400);
            }
        });
    }

    public interface CommentInterFace {
        @FormUrlEncoded
        @POST("spot/comment")
        Call<Object> postComment(@FieldMap Map<String, String> comment);
    }

    /**
     * Sends aireid, note, text, lat and lng as form fields. None of the string arguments may be
     * null, since FieldMap rejects null values.
     */
    public static void postComments(String aireId, int note, String text, String lat, String lng, final HttpCallResponse mHttpCallResponse) {
        CommentInterFace addCommentInterFace = retrofit.create(CommentInterFace.class);
        Map<String, String> mapComments = new HashMap<>();
        mapComments.put("aireid", aireId);
        // The int note is sent as its decimal text, e.g. 4 becomes "4" and -1 becomes "-1"; no
        // range is enforced here.
        mapComments.put("note", String.valueOf(note));
        mapComments.put("text", text);
        mapComments.put("lat", lat);
        mapComments.put("lng", lng);
        addCommentInterFace.postComment(mapComments).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // As with the other calls here, a non-2xx reply reaches OnFailure.
                if (response.isSuccessful()) {
                    mHttpCallResponse.OnSuccess(response);
                } else {
                    mHttpCallResponse.OnFailure(response.code());
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                mHttpCallResponse.OnFailure(400);
            }
        });
    }
}
