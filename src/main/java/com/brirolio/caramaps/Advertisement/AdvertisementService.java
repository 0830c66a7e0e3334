/*
 * Sends three advertising requests through the retrofit instance inherited from BaseServiceV2 and
 * hands each result to a caller-supplied HttpCallResponse. Each static method builds an
 * AdvertiseMentInterface proxy and creates the call with location or campaign values as HTTP
 * headers. It then enqueues the call, so the method returns at once and the result arrives later
 * in the callback. Transport errors are always reported as 400. Only the ad fetch passes other
 * status codes on to OnFailure.
 */
package com.brirolio.caramaps.Advertisement;

import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.retrofit.BaseServiceV2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class AdvertisementService extends BaseServiceV2 {


    public interface AdvertiseMentInterface {

        /**
         * Latitude and longitude travel only as the lat and lng headers; the POST declares no body
         * parameter.
         */
        @POST("adcampaign/track")
        @Headers("Content-Type: application/json; charset=utf-8")
        Call<AddResponse> getMyAdds(
                @Header("lat") String lat,
                @Header("lng") String lng);


        @POST("adcampaign/trackbanner")
        @Headers("Content-Type: application/json; charset=utf-8")
        Call<BannerResponse> getBannerAdds(
                @Header("lat") String lat,
                @Header("lng") String lng);

        /**
         * The campaign id and event name go in the cmpid and event headers, and the reply is typed
         * as Object.
         */
        @POST("adcampaign/stats")
        @Headers("Content-Type: application/json; charset=utf-8")
        Call<Object> postAddAction(
                @Header("cmpid") String campaignId,
                @Header("event") String event);

    }


    public static void getAddsIfAvailable(String lat, String
            lng, final HttpCallResponse mHttpCallResponse) {

        // A new proxy is built on every call, so the inherited retrofit field must already be set
        // up before any method here runs.
        AdvertiseMentInterface mAviAdvertiseMentInterface =
                retrofit.create(AdvertiseMentInterface
                        .class);

        Call<AddResponse> mGetMyAdds = mAviAdvertiseMentInterface.getMyAdds
                (lat, lng);

        // enqueue runs the request asynchronously, so getAddsIfAvailable returns before either
        // callback method is invoked.
        mGetMyAdds.enqueue(new Callback<AddResponse>() {
            @Override
            public void onResponse(Call<AddResponse> call, Response<AddResponse>
                    response) {
                // A non-2xx response is reported to OnFailure with its status code.
                if (response.isSuccessful())
                    mHttpCallResponse.OnSuccess(response);
                else
                    mHttpCallResponse.OnFailure(response.code());
            }

            @Override
            public void onFailure(Call<AddResponse> call, Throwable t) {
                // Any thrown error, such as a network failure, is mapped to the fixed code 400, so
                // callers cannot tell it from a real 400 reply.
                mHttpCallResponse.OnFailure(400);
            }
        });
    }


    public static void getBannerIfAvailable(String lat, String
            lng, final HttpCallResponse mHttpCallResponse) {

        AdvertiseMentInterface mAviAdvertiseMentInterface =
                retrofit.create(AdvertiseMentInterface
                        .class);

        Call<BannerResponse> mGetMyAdds = mAviAdvertiseMentInterface
                .getBannerAdds
                        (lat, lng);

        mGetMyAdds.enqueue(new Callback<BannerResponse>() {
            @Override
            public void onResponse(Call<BannerResponse> call, Response<BannerResponse>
                    response) {
                // Only a 2xx reply is forwarded; any other status invokes neither OnSuccess nor
                // OnFailure, so the caller gets no callback.
                if (response.isSuccessful())
                    mHttpCallResponse.OnSuccess(response);
            }

            @Override
            public void onFailure(Call<BannerResponse> call, Throwable t) {
                mHttpCallResponse.OnFailure(400);
            }
        });

    }


    public static void postEventActionForAdd(String campaignId, String eventName, final HttpCallResponse mHttpCallResponse) {
        AdvertiseMentInterface mAviAdvertiseMentInterface =
                retrofit.create(AdvertiseMentInterface
                        .class);

        Call<Object> mGetMyAdds = mAviAdvertiseMentInterface
                .postAddAction(campaignId, eventName);

        mGetMyAdds.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object>
                    response) {
                // As with banners, a non-2xx reply to the event post reaches neither callback
                // method.
                if (response.isSuccessful())
                    mHttpCallResponse.OnSuccess(response);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                mHttpCallResponse.OnFailure(400);
            }
        });


    }
}
