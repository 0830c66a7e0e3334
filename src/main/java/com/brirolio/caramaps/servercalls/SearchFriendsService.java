/*
 * Runs a friend search: the keyword goes to the server in a keyword header of a GET. The reply is
 * read into a GeoFriendsList by the retrofit instance from BaseServiceV2, and results and errors
 * reach the caller only through HttpCallResponse.
 */
package com.brirolio.caramaps.servercalls;

import android.content.Context;

import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.geofriends.GeoFriendsList;
import com.brirolio.caramaps.retrofit.BaseServiceV2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

public class SearchFriendsService extends BaseServiceV2 {


    public static void getSeachResult(Context mContext, String strKeyword, final HttpCallResponse mHttpCallResponse) {

        SearchFriendsInterFace searchFriendsInterFace = retrofit.create(SearchFriendsInterFace.class);
        Call<GeoFriendsList> call = searchFriendsInterFace.getSearchList(strKeyword);
        call.enqueue(new Callback<GeoFriendsList>() {

            @Override
            public void onResponse(Call<GeoFriendsList> call, Response<GeoFriendsList> response) {
                if (response.isSuccessful()) {
                    // OnSuccess receives the Retrofit Response, so the GeoFriendsList must be
                    // taken from its body().
                    mHttpCallResponse.OnSuccess(response);
                } else {
                    // Every non-2xx status, like every transport failure below, is reported as the
                    // fixed code 400.
                    mHttpCallResponse.OnFailure(400);
                }
            }

            @Override
            public void onFailure(Call<GeoFriendsList> call, Throwable t) {
                mHttpCallResponse.OnFailure(400);

            }
        });
    }


    public interface SearchFriendsInterFace {
        @GET("geostart/friends/search")
        @Headers({"Content-Type: application/json; charset=utf-8"})
        Call<GeoFriendsList> getSearchList(@Header("keyword") String keyword);
    }
}
