/*
 * Asks the server to change a friend link, sending the friend id and a status as HTTP headers of a
 * PUT, with a progress spinner shown for the whole request. The spinner is opened before the call
 * is queued and closed in both callbacks, so every outcome hides it.
 */
package com.brirolio.caramaps.servercalls;

import android.content.Context;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.retrofit.BaseServiceV2;
import com.brirolio.caramaps.tools.SpinnerManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;

public class RemoveFriendService extends BaseServiceV2 {


    public static void removeMyFriend(final Context mContext, String friendId, String friendStatut, final HttpCallResponse mHttpCallResponse) {
        SpinnerManager.showSpinner(mContext, mContext.getString(R.string.frd_removing));

        RemoveFriendInterFace removeFriendInterFace = retrofit.create(RemoveFriendInterFace.class);
        Call<Object> call = removeFriendInterFace.removeFriend(friendId, friendStatut);
        call.enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                SpinnerManager.hideSpinner(mContext);

                if (response.isSuccessful()) {
                    mHttpCallResponse.OnSuccess(response);

                } else {
                    // Any non-2xx status is reported as 400, the same code used for a transport
                    // failure, so the caller sees one failure code.
                    mHttpCallResponse.OnFailure(400);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // The caller's OnFailure runs before the spinner is hidden, so it still sees the
                // spinner open.
                mHttpCallResponse.OnFailure(400);
                SpinnerManager.hideSpinner(mContext);

            }
        });
    }


    public interface RemoveFriendInterFace {
        @PUT("geostart/addfriend")
        @Headers({"Content-Type: application/json; charset=utf-8"})
        Call<Object> removeFriend(@Header("friendid") String friendid,
                                  @Header("friendstat") String friendstat);
    }
}
