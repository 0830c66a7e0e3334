/*
 * Provides two GET calls on BaseServiceV2's shared retrofit: one for the favourites list and one
 * for offline full-access status. Each is enqueued asynchronously and reported through an
 * HttpCallResponse.
 */
package com.brirolio.caramaps.servercalls;

import android.content.Context;

import com.brirolio.caramaps.MapModels.MapDataResponse;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.models.OfflineStatusResponse;
import com.brirolio.caramaps.retrofit.BaseServiceV2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public class FavoriteService extends BaseServiceV2 {

    public interface FavoriteInterFace {
        @Headers({"Content-Type: application/json; charset=utf-8"})
        @GET("favlist")
        Call<MapDataResponse> getFavorites();
    }

    /**
     * Only a 2xx reply reaches OnSuccess; other status codes reach OnFailure with that code.
     * Transport failures report 400. The favourites come back in the same MapDataResponse shape as
     * map data.
     */
    public static void fetchFavorites(final Context mContext, final HttpCallResponse mHttpCallResponse) {
        FavoriteService.FavoriteInterFace favoriteInterFace = retrofit.create(FavoriteService.FavoriteInterFace.class);
        // enqueue returns at once; the favourites are only available later, inside OnSuccess, via
        // response.body().
        favoriteInterFace.getFavorites().enqueue(new Callback<MapDataResponse>() {
            @Override
            public void onResponse(Call<MapDataResponse> call, Response<MapDataResponse> response) {
                if (response.isSuccessful()) {
                    mHttpCallResponse.OnSuccess(response);
                } else {
                    // Passing the real code lets a caller tell, e.g., a 401 from a 404. A
                    // transport failure also shows as 400, which cannot be told from a genuine 400
                    // reply.
                    mHttpCallResponse.OnFailure(response.code());
                }
            }

            // Retrofit also lands here when a 2xx body cannot be converted into MapDataResponse,
            // so a malformed reply reports 400 as well.
            @Override
            public void onFailure(Call<MapDataResponse> call, Throwable t) {
                mHttpCallResponse.OnFailure(400);
            }
        });
    }

    public interface OfflineInterFace {
        @Headers({"Content-Type: application/json; charset=utf-8"})
        @GET("offline/fullaccess")
        Call<OfflineStatusResponse> checkOfflineStatus();
    }

    /**
     * Only a 2xx reply reaches OnSuccess; other status codes invoke neither callback, and
     * transport failures report 400. The reply is parsed into OfflineStatusResponse.
     */
    public static void checkOfflineAccess(final Context mContext, final HttpCallResponse mHttpCallResponse) {
        // Like fetchFavorites, it builds a fresh proxy from the shared retrofit, which must
        // already be initialised in BaseServiceV2.
        FavoriteService.OfflineInterFace offlineInterFace = retrofit.create(FavoriteService.OfflineInterFace.class);
        offlineInterFace.checkOfflineStatus().enqueue(new Callback<OfflineStatusResponse>() {
            @Override
            public void onResponse(Call<OfflineStatusResponse> call, Response<OfflineStatusResponse> response) {
                if (response.isSuccessful()) {
                    mHttpCallResponse.OnSuccess(response);
                }
            }

            @Override
            public void onFailure(Call<OfflineStatusResponse> call, Throwable t) {
                // Covers both a lost connection and a 2xx body that fails to convert into
                // OfflineStatusResponse; either one reports 400.
                mHttpCallResponse.OnFailure(400);
            }
        });
    }
}
