/*
 * Drives the mission game: listing missions, uploading a photo for a mission level, switching
 * mission, reading rankings and restarting the current mission, all on the BaseServiceV2 retrofit
 * instance. Each public method builds its interface proxy, queues one asynchronous call and
 * reports to the caller's HttpCallResponse. The codes given to OnFailure vary by method: 400 in
 * fetchMissions and sendImage, 500 in changeMission, and the reply's own status for an error reply
 * in refreshCurrentMission. Outgoing data takes different forms: headers plus one multipart part
 * for the image upload, a JSON map for the mission change, and nothing for the other calls.
 */
package com.brirolio.caramaps.servercalls;

import android.content.Context;

import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.missionresponse.MissionList;
import com.brirolio.caramaps.rankresponse.RankResponse;
import com.brirolio.caramaps.retrofit.BaseServiceV2;

import java.util.HashMap;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public class MissionService extends BaseServiceV2
{

    /**
     * Returns the playable missions as a MissionList, and both an error reply and a network
     * failure come back as 400.
     */
    public static void fetchMissions(final Context context, final HttpCallResponse mHttpCallResponse)
    {

        MissionInterface missionInterface = retrofit.create(MissionInterface.class);

        missionInterface.getMissions().enqueue(new Callback<MissionList>() {
            @Override
            public void onResponse(Call<MissionList> call, Response<MissionList> response)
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
            public void onFailure(Call<MissionList> call, Throwable t)
            {
                mHttpCallResponse.OnFailure(400);
            }
        });
    }

    /**
     * Location, mission, level and MIME type go in headers, the image is the only multipart part,
     * and the caller must build file as a MultipartBody.Part beforehand.
     */
    public static void sendImage(final Context context, String latitude, String longitude, String missionId,
                                 String level, String mime, MultipartBody.Part file, final HttpCallResponse mHttpCallResponse)
    {

        PostImageInterface postImageInterface = retrofit.create(PostImageInterface.class);

        postImageInterface.postImage(latitude, longitude, missionId, level, mime, file).enqueue(new Callback<Object>()
        {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response)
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
            public void onFailure(Call<Object> call, Throwable t)
            {
                mHttpCallResponse.OnFailure(400);
            }
        });
    }


    public static void changeMission(String missionId, String newLevel, final HttpCallResponse mHttpCallResponse)
    {
        ChangeMission changeMission = retrofit.create(ChangeMission.class);
        // The retrofit converter writes the map as a JSON object; for example, missionId "12" and
        // newLevel "3" give the fields missionid "12" and level "3" as strings.
        HashMap<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("missionid", missionId);
        jsonMap.put("level", newLevel);

        changeMission.changeMission(jsonMap).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // This method reports 500 on both an error reply and a network failure, where its
                // sibling methods use 400.
                if (response.isSuccessful())
                    mHttpCallResponse.OnSuccess(response);
                else
                    mHttpCallResponse.OnFailure(500);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
               mHttpCallResponse.OnFailure(500);
            }
        });
    }

    public static void getRanks(final HttpCallResponse mHttpCallResponse)
    {
        RankingInterface rankingInterface = retrofit.create(RankingInterface.class);

        rankingInterface.getRankings().enqueue(new Callback<RankResponse>()
        {
            @Override
            public void onResponse(Call<RankResponse> call, Response<RankResponse> response){
                if (response.isSuccessful()){
                    mHttpCallResponse.OnSuccess(response);
                }
            }

            @Override
            public void onFailure(Call<RankResponse> call, Throwable t) {
                mHttpCallResponse.OnFailure(400);
            }
        });
    }

    /**
     * POSTs to mission/restart with no body. An error status reaches OnFailure with its code.
     */
    public static void refreshCurrentMission(final HttpCallResponse httpCallResponse)
    {
        RefreshMissionInterface missionInterface = retrofit.create(RefreshMissionInterface.class);

        missionInterface.refreshmission().enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response)
            {
                if (response.isSuccessful())
                    httpCallResponse.OnSuccess(response);
                else
                    httpCallResponse.OnFailure(response.code());
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t)
            {
                httpCallResponse.OnFailure(200);
            }
        });
    }


    /**
     * A POST to mission/restart with no body, and the reply is left untyped.
     */
    public interface RefreshMissionInterface
    {
        @POST("mission/restart")
        @Headers({"Content-Type: application/json; charset=utf-8"})
        Call<Object> refreshmission();
    }

    public interface ChangeMission
    {
        @POST("mission/change")
        @Headers({"Content-Type: application/json; charset=utf-8"})
        Call<Object> changeMission(@Body HashMap<String, String> fields);
    }

    public interface PostImageInterface
    {
        @Multipart
        @POST("mission/play")
        Call<Object> postImage(@Header("lat") String lat, @Header("lng") String lng,
                               @Header("missionid") String missionId, @Header("level") String imageLevel,
                               @Header("mime") String content, @Part MultipartBody.Part file);
    }

    public interface MissionInterface
    {
        /**
         * Same path as the image upload, read with GET instead of POST.
         */
        @GET("mission/play")
        @Headers({"Content-Type: application/json; charset=utf-8"})
        Call<MissionList> getMissions();
    }

    public interface RankingInterface
    {
        @GET("mission/rank")
        @Headers({"Content-Type: application/json; charset=utf-8"})
        Call<RankResponse> getRankings();
    }

}
