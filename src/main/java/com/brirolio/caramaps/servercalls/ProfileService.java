/*
 * Sends the signed-in user's profile calls to the server through the shared retrofit instance
 * inherited from BaseServiceV2: one fetch of the current user and two PUT updates. Each static
 * method builds a proxy from one of the nested Retrofit interfaces, queues the call asynchronously
 * and returns at once. The result reaches the caller only through the HttpCallResponse it passed.
 * OnSuccess gets the whole Retrofit Response, so the payload is read with body(), and OnFailure
 * gets an int code.
 */
package com.brirolio.caramaps.servercalls;

import android.content.Context;

import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.profilemodels.MotorHome;
import com.brirolio.caramaps.profilemodels.ProfileData;
import com.brirolio.caramaps.profilemodels.UserInfo;
import com.brirolio.caramaps.retrofit.BaseServiceV2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PUT;

public class ProfileService extends BaseServiceV2 {

    /**
     * Reads the current user as a UserInfo. A non-2xx reply passes the server's own status to
     * OnFailure, so 401 stays 401. A call that never got a usable reply, such as no network or a
     * body the converter could not read, reports 400, so callers cannot tell it from a server 400.
     */
    public static void fetchProfileInfo(Context mContext, final HttpCallResponse mHttpCallResponse) {
        ProfileInterFace profileInterFace = retrofit.create(ProfileInterFace.class);
        Call<UserInfo> call = profileInterFace.getProfile();
        call.enqueue(new Callback<UserInfo>() {

            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                if (response.isSuccessful()) {
                    mHttpCallResponse.OnSuccess(response);
                } else {
                    mHttpCallResponse.OnFailure(response.code());
                }
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                mHttpCallResponse.OnFailure(400);

            }
        });
    }

    public static void postInfo(Context mContext, ProfileData profileData, final HttpCallResponse mHttpCallResponse) {

        PostProfileInter postProfileInter = retrofit.create(PostProfileInter.class);
        // All twelve ProfileData values go out as separate form fields in this order, including
        // the image as the string field file with its mime. Retrofit leaves out any field whose
        // value is null.
        Call<Object> call = postProfileInter.postProfile(profileData.getNom(), profileData.getPrenom(),
                profileData.getPhone(), profileData.getBirthday(), profileData.getSexe(),
                profileData.getAddr(), profileData.getCp(), profileData.getVille(),
                profileData.getDesc(), profileData.getTrips(),profileData.getFile(),profileData.getMime());
        call.enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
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
     * Uses the same success and failure mapping as fetchProfileInfo, but sends only the vehicle
     * and the model.
     */
    public static void sendMotorHome(Context mContext, MotorHome mMotorHome, final HttpCallResponse mHttpCallResponse) {

        MotorHomeInterFace motorHomeInterFace = retrofit.create(MotorHomeInterFace.class);
        Call<Object> call = motorHomeInterFace.postMotorHome(mMotorHome.getVehicule(), mMotorHome.getModele());
        call.enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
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

    public interface PostProfileInter {
        @PUT("user/new/*")
        @FormUrlEncoded
        Call<Object> postProfile(@Field("nom") String nom, @Field("prenom") String prenom,
                                 @Field("phone") String phone, @Field("birthday") String birthday,
                                 @Field("sexe") String sexe, @Field("addr") String addr
                , @Field("cp") String cp, @Field("ville") String ville, @Field("desc") String desc
                , @Field("trips") String trips, @Field("file") String profileImage, @Field("mime") String mime);
    }

    public interface MotorHomeInterFace {
        @PUT("user/motorhome")
        @FormUrlEncoded
        Call<Object> postMotorHome(@Field("vehicule") String vehicule, @Field("modele") String modele);
    }


    public interface ProfileInterFace {
        @GET("user/current")
        @Headers({"Content-Type: application/json; charset=utf-8"})
        Call<UserInfo> getProfile();
    }

}
