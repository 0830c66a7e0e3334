/*
 * Lists a user's friends for a discussion and invites chosen friends to it, both against the same
 * geostart/myfriends path on the shared BaseServiceV2 retrofit instance. The GET and the POST
 * differ only by HTTP method and headers, and the discussion id and the friend selection go in
 * request headers. Results reach the caller's HttpCallResponse, and both error replies and network
 * failures are reported as code 400. Neither method shows a spinner.
 */
package com.brirolio.caramaps.servercalls;

import android.content.Context;

import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.invitefrdstodiscussionresponse.MyFriendsList;
import com.brirolio.caramaps.retrofit.BaseServiceV2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class InviteFriendsService extends BaseServiceV2
{

    public static void getMyFriends(final Context context, final String discussionId, final HttpCallResponse mHttpCallResponse)
    {

        GetMyFriends getMyFriends = retrofit.create(GetMyFriends.class);

        // The discussion id is sent as a header so the server can scope the returned list to that
        // discussion.
        getMyFriends.getFriendsInfo(discussionId).enqueue(new Callback<MyFriendsList>() {
            @Override
            public void onResponse(Call<MyFriendsList> call, Response<MyFriendsList> response)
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
            public void onFailure(Call<MyFriendsList> call, Throwable t)
            {
                mHttpCallResponse.OnFailure(400);
            }
        });
    }

    /**
     * friends is passed as one header string, so the caller must already have joined any list of
     * ids into the form the server expects.
     */
    public static void inviteFriends(final Context context, final String friends, final String discussionId, final HttpCallResponse mHttpCallResponse)
    {
        SendInvitation sendInvitation = retrofit.create(SendInvitation.class);

        sendInvitation.sendInvitationToGroup(friends , discussionId).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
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

   public interface GetMyFriends{
       @GET("geostart/myfriends")
       @Headers({"Content-Type: application/json; charset=utf-8"})
       Call<MyFriendsList> getFriendsInfo(@Header("discussionid") String discussionId);
    }

    public interface SendInvitation{
       /**
        * Same path as GetMyFriends, and the POST method is what makes this request an invitation.
        */
       @POST("geostart/myfriends")
       @Headers({"Content-Type: application/json; charset=utf-8"})
       Call<Object> sendInvitationToGroup(@Header("friends") String friends, @Header("discussionid") String discussionId);
    }

}
