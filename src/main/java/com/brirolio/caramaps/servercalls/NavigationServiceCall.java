/*
 * Exchanges route data with the server: getPOI asks for points of interest between two positions,
 * and postNavigationDetails uploads a summary of a navigation session. Each value, coordinates
 * included, is sent as an HTTP header string rather than in a body, so callers must format the
 * values as the server expects. Error replies reach OnFailure with their real status, and network
 * or parsing failures report 400.
 */
package com.brirolio.caramaps.servercalls;

import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.navigationmodels.NavigationInfo;
import com.brirolio.caramaps.navigationresponse.NavigationResponse;
import com.brirolio.caramaps.retrofit.BaseServiceV2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class NavigationServiceCall extends BaseServiceV2
{


    /**
     * startLatLng and endLatlng are passed through as header text, and this method neither parses
     * nor checks the coordinate format.
     */
    public static void getPOI(final String startLatLng, final String endLatlng, final HttpCallResponse mHttpCallResponse)
    {
        POIInterface poiInterface = retrofit.create(POIInterface.class);

        poiInterface.getPOI(startLatLng, endLatlng).enqueue(new Callback<NavigationResponse>()
        {
            @Override
            public void onResponse(Call<NavigationResponse> call,
                                   Response<NavigationResponse> response) {
                // A successful reply goes to OnSuccess. An error status goes to OnFailure with
                // its code.
                if (response.isSuccessful())
                {
                    mHttpCallResponse.OnSuccess(response);
                }
                else
                {
                    mHttpCallResponse.OnFailure(response.code());
                }
            }

            @Override
            public void onFailure(Call<NavigationResponse> call, Throwable t) {
                mHttpCallResponse.OnFailure(400);
            }
        });
    }

    /**
     * Unpacks eight NavigationInfo getters into headers. The argument order must stay aligned with
     * sendNavigationInfo, because all eight are Strings and a swap would still compile.
     */
    public static void postNavigationDetails(final NavigationInfo navigationInfo,
                                             final HttpCallResponse mHttpCallResponse)
    {
        TravelInfoInterFace infoInterFace = retrofit.create(TravelInfoInterFace.class);

        infoInterFace.sendNavigationInfo
                (
                        navigationInfo.getStart_latlng(),
                        navigationInfo.getEnd_latlng(),
                        navigationInfo.getToken(),
                        navigationInfo.getClick_back(),
                        navigationInfo.getClick_start(),
                        navigationInfo.getTravel_distance(),
                        navigationInfo.getTravel_duration(),
                        navigationInfo.getArr_poi()
                ).enqueue(new Callback<Object>()
        {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response)
            {
                if (response.isSuccessful())
                {
                    mHttpCallResponse.OnSuccess(response);
                }
                else
                {
                    // For example, a 401 reply gives OnFailure(401), while a dropped connection
                    // gives OnFailure(400) from onFailure below.
                    mHttpCallResponse.OnFailure(response.code());
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t)
            {
               mHttpCallResponse.OnFailure(400);
            }
        });
    }


    public interface POIInterface
    {
        /**
         * A GET with no body, where both positions travel as the headers start_latlng and
         * end_latlng.
         */
        @GET("navigation/area")
        @Headers({"Content-Type: application/json; charset=utf-8"})
        Call<NavigationResponse> getPOI(@Header("start_latlng") String startLatLng,
                                        @Header("end_latlng") String endLatLng);
    }

    public interface TravelInfoInterFace
    {

        /**
         * The POST has no body parameter, so all trip data, including the token and the selected
         * points in arr_poi, is carried in headers.
         */
        @POST("navigation/add")
        @Headers({"Content-Type: application/json; charset=utf-8"})
        Call<Object> sendNavigationInfo(@Header("start_latlng") String startLatLng,
                                        @Header("end_latlng") String endLatLng,
                                        @Header("token") String token,
                                        @Header("click_back") String clickBack,
                                        @Header("click_start") String clickStart,
                                        @Header("travel_distance") String travelString,
                                        @Header("travel_duration") String travelDuration,
                                        @Header("arr_poi") String poiSelected);
    }

}
