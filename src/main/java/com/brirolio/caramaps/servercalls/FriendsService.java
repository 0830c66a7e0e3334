/*
 * Wraps three friend-related REST calls on the shared retrofit instance inherited from
 * BaseServiceV2. Each call shows a loading spinner before the request is queued and hides it in
 * every callback path. Results go back through the caller's HttpCallResponse: OnSuccess receives
 * the whole Retrofit Response. A non-2xx reply and a transport failure both report the fixed code
 * 400, so callers cannot tell them apart by code. Accepting and rejecting a request send the same
 * PUT and differ only in the status string the caller passes and the spinner text.
 */
package com.brirolio.caramaps.servercalls;

import android.content.Context;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.geofriends.GeoFriendsList;
import com.brirolio.caramaps.retrofit.BaseServiceV2;
import com.brirolio.caramaps.tools.SpinnerManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;

public class FriendsService extends BaseServiceV2
{

    public static void fetchFriendsInfo(final Context mContext, final HttpCallResponse httpCallResponse)
    {

        // The spinner is shown before the call is queued, and each callback below hides it, so a
        // finished request does not leave it on screen.
        SpinnerManager.showSpinner(mContext, mContext.getString(R.string.loading));

        // retrofit.create builds a new proxy for the interface on each call, and the base URL and
        // client come from the inherited retrofit field.
        GetFriendsList getFriendsList = retrofit.create(GetFriendsList.class);

        getFriendsList.getFriendsInfo().enqueue(new Callback<GeoFriendsList>()
        {
            @Override
            public void onResponse(Call<GeoFriendsList>call, Response<GeoFriendsList> response)
            {       SpinnerManager
                .hideSpinner(mContext);
                // Non-2xx replies are folded into code 400, the same code used for network
                // failures.
                if (response.isSuccessful()) {
                    httpCallResponse.OnSuccess(response);
                } else {
                    httpCallResponse.OnFailure(400);
                }
            }

            @Override
            public void onFailure(Call<GeoFriendsList> call, Throwable t)
            {
                // The listener is told before the spinner is hidden, the reverse of the order in
                // onResponse.
                httpCallResponse.OnFailure(400);
                SpinnerManager.hideSpinner(mContext);
            }
        });
    }

    /**
     * Sends the friend id and the chosen status as request headers in a PUT to geostart/addfriend,
     * and the caller decides which status string means accept.
     */
    public static void acceptFriendRequest(final Context mContext, final String friendId, final String friendStatus, final HttpCallResponse mHttpCallResponse)
    {
        AcceptFriendRequest acceptFriendRequest = retrofit.create(AcceptFriendRequest.class);

        SpinnerManager.showSpinner(mContext, mContext.getString(R.string.frd_acpting));

        acceptFriendRequest.acceptFriend(friendId, friendStatus).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                SpinnerManager.hideSpinner(mContext);
                if (response.isSuccessful())
                    mHttpCallResponse.OnSuccess(response);
                else
                    mHttpCallResponse.OnFailure(400);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                SpinnerManager.hideSpinner(mContext);
                mHttpCallResponse.OnFailure(400);
            }
        });

    }

    public static void rejectFriendRequest(final Context mContext, final String friendId, final String friendStatus, final HttpCallResponse mHttpCallResponse)
    {
        // Reuses the AcceptFriendRequest endpoint, so rejection differs from acceptance only by
        // the friendStatus value the caller supplies.
        AcceptFriendRequest acceptFriendRequest = retrofit.create(AcceptFriendRequest.class);

        SpinnerManager.showSpinner(mContext, mContext.getString(R.string.frd_reject_req));

        acceptFriendRequest.acceptFriend(friendId, friendStatus).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                SpinnerManager.hideSpinner(mContext);
                if (response.isSuccessful())
                    mHttpCallResponse.OnSuccess(response);
                else
                    mHttpCallResponse.OnFailure(400);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                SpinnerManager.hideSpinner(mContext);
                mHttpCallResponse.OnFailure(400);
            }
        });
    }

    /**
     * Declares the GET that lists friends, and Retrofit converts the reply body into a
     * GeoFriendsList.
     */
    public interface GetFriendsList
    {
        @GET("geostart/friends/list")
        @Headers({"Content-Type: application/json; charset=utf-8"})
        Call<GeoFriendsList> getFriendsInfo();
    }

    public interface AcceptFriendRequest
    {
        /**
         * Both values travel as HTTP headers named friendid and friendstat rather than in a body,
         * and the reply is left untyped as Object.
         */
        @PUT("geostart/addfriend")
        @Headers({"Content-Type: application/json; charset=utf-8"})
        Call<Object> acceptFriend(@Header("friendid") String friendId, @Header("friendstat") String friendStat);
    }

}
