/*
 * Fetches map marker data from a URL chosen entirely by the caller and delivers the parsed
 * MapDataResponse through HttpCallResponse. An error reply passes its HTTP status to OnFailure,
 * and a network or parsing failure reports 400.
 */
package com.brirolio.caramaps.servercalls;

import com.brirolio.caramaps.MapModels.MapDataResponse;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.retrofit.BaseServiceV2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public class MapServices extends BaseServiceV2
{

    public static void fetchMarkerData(String url, final HttpCallResponse mCallResponse)
    {
        MapInterface mapInterface = retrofit.create(MapInterface.class);

        mapInterface.getMarkerData(url).enqueue(new Callback<MapDataResponse>()
        {
            @Override
            public void onResponse(Call<MapDataResponse> call, Response<MapDataResponse> response)
            {
                // A successful reply goes to OnSuccess. An error status goes to OnFailure with
                // its code.
                if (response.isSuccessful())
                {
                    mCallResponse.OnSuccess(response);
                }
                else
                {
                    mCallResponse.OnFailure(response.code());
                }
            }

            @Override
            public void onFailure(Call<MapDataResponse> call, Throwable t)
            {
                mCallResponse.OnFailure(400);
            }
        });
    }

    public interface MapInterface
    {
        @Headers({"Content-Type: application/json; charset=utf-8"})
        @GET
        Call<MapDataResponse> getMarkerData(@Url String url);
    }

}
