/*
 * Handles account entry on the BaseService retrofit instance, while the other services here use
 * BaseServiceV2. It covers social sign-in, email and password login, registration and password
 * reset. Each public method builds its interface proxy, queues one asynchronous call and reports
 * to the caller's HttpCallResponse. An error reply passes its real HTTP status to OnFailure, so
 * callers can react to specific codes, while a network or parsing failure is reported as 400.
 * Login, registration and social sign-in send form-encoded fields, and the password reset sends a
 * request body built from EmailModel.
 */
package com.brirolio.caramaps.servercalls;

import android.content.Context;

import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.loginmodels.LoginResponse;
import com.brirolio.caramaps.loginmodels.SocialLogin;
import com.brirolio.caramaps.models.EmailModel;
import com.brirolio.caramaps.retrofit.BaseService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public class LoginService extends BaseService
{

    /**
     * Copies five SocialLogin values into form fields, and the argument order must match the
     * SocialInterFace parameters email, firstname, lastname, provider, provider_id.
     */
    public static void socialLogin(final Context context, SocialLogin socialLogin, final HttpCallResponse mHttpCallResponse)
    {

        SocialInterFace socialInterface = retrofit.create(SocialInterFace.class);

        socialInterface.loginWithSocial
                (
                        socialLogin.getEmail(),
                        socialLogin.getFirstname(),
                        socialLogin.getLastname(),
                        socialLogin.getProvider(),
                        socialLogin.getProvider_id()
                )
                .enqueue(new Callback<LoginResponse>()
                {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response)
                    {
                        // OnFailure(400) comes only from onFailure, that is a transport or
                        // conversion failure. A non-2xx reply reaches OnFailure with its code.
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
                    public void onFailure(Call<LoginResponse> call, Throwable t)
                    {
                        mHttpCallResponse.OnFailure(400);
                    }
                });
    }

    public static void loginWithCredentials(final Context context, String email, String password, final HttpCallResponse mHttpCallResponse)
    {
        LoginInterFace loginInterFace = retrofit.create(LoginInterFace.class);

        // The useragent field is fixed to the literal android on every login.
        loginInterFace.UserLogin(email, password, "android").enqueue(new Callback<LoginResponse>()
        {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response)
            {
                // An error status is reported through OnFailure with the reply's status code.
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
            public void onFailure(Call<LoginResponse> call, Throwable t)
            {
                mHttpCallResponse.OnFailure(400);
            }
        });
    }

    /**
     * Sends the four registration fields form-encoded in a POST to user/current, and the reply
     * body is left untyped.
     */
    public static void registerUser(final Context context, final String firstName, final String lastName, String email, String password, final HttpCallResponse mHttpCallResponse)
    {

        RegisterInterFace registerInterFace = retrofit.create(RegisterInterFace.class);

        registerInterFace.createUser(firstName, lastName, email, password).enqueue(new Callback<Object>()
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
                    // For example, if the server rejects the sign-up with 409, OnFailure receives
                    // 409 rather than 400.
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

    /**
     * The whole EmailModel is handed to Retrofit as the request body, so the retrofit converter
     * decides its wire form, declared as JSON by the ForgetPassInterFace header.
     */
    public static void postEmail(final Context context, EmailModel email, final HttpCallResponse mHttpCallResponse)
    {

        ForgetPassInterFace forgetPassInterFace = retrofit.create(ForgetPassInterFace.class);

        forgetPassInterFace.sendEmail(email).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response)
            {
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
            public void onFailure(Call<Object> call, Throwable t)
            {
                mHttpCallResponse.OnFailure(400);
            }
        });

    }


    public interface ForgetPassInterFace
    {
        @POST("user/reinit_password")
        @Headers({"Content-Type: application/json; charset=utf-8"})
        Call<Object> sendEmail(@Body EmailModel email);
    }

    public interface RegisterInterFace
    {
        @FormUrlEncoded
        @POST("user/current")
        Call<Object> createUser(@Field("firstname") String firstname,
                                @Field("lastname") String lastname, @Field("email") String email,
                                @Field("password") String password);
    }

    public interface LoginInterFace
    {
        /**
         * Login is a PUT on session rather than a POST, and its three fields are form-encoded.
         */
        @FormUrlEncoded
        @PUT("session")
        Call<LoginResponse> UserLogin(@Field("email") String email, @Field("password") String password
                , @Field("useragent") String deviceOs);
    }

    public interface SocialInterFace
    {
        /**
         * provider and provider_id identify the external account, and all five values are sent as
         * form fields.
         */
        @FormUrlEncoded
        @POST("sociallogin")
        Call<LoginResponse> loginWithSocial(@Field("email") String email, @Field("firstname") String firstName,
                                            @Field("lastname") String lastname, @Field("provider") String provider,
                                            @Field("provider_id") String id);
    }


}
