/*
 * Groups six calls, all built from BaseServiceV2's retrofit and reported through HttpCallResponse.
 * Four are GET checks: mission status, private-sale status, registration status and the mission
 * list. Two are POSTs: registration and the user's phone. Every non-2xx reply and every transport
 * failure collapses into OnFailure(400), so callers learn only success or failure. Only
 * bourgetRegister drives a spinner; it shows the spinner before enqueueing and hides it in both
 * callbacks.
 */
package com.brirolio.caramaps.servercalls;

import android.content.Context;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.bourgetmissionresponse.BourgetMissionList;
import com.brirolio.caramaps.bourgetmissionresponse.PrivateSaleResponse;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.models.Phone;
import com.brirolio.caramaps.retrofit.BaseServiceV2;
import com.brirolio.caramaps.tools.SpinnerManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class BourgetMissionService extends BaseServiceV2 {

    /**
     * The response body is declared as Object, so there is no typed model; callers must read
     * whatever structure the converter produced.
     */
    public interface BourgetStatusInterface {
        @Headers("Content-Type: application/json; charset=utf-8")
        @GET("mission/status")
        Call<Object> checkStatus();
    }

    /**
     * Despite the name, it only fetches mission/status; any showing or hiding is done by the
     * caller in OnSuccess.
     */
    public static void showHideButton(Context mContext, final HttpCallResponse mHttpCallResponse) {
        BourgetMissionService.BourgetStatusInterface bourgetStatusInterface = retrofit.create(BourgetStatusInterface.class);
        bourgetStatusInterface.checkStatus().enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    mHttpCallResponse.OnSuccess(response);
                } else
                    mHttpCallResponse.OnFailure(400);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                mHttpCallResponse.OnFailure(400);
            }
        });
    }

    public interface privateSalesInterface {
        @Headers("Content-Type: application/json; charset=utf-8")
        @GET("area/privatesale/status")
        Call<PrivateSaleResponse> checkPrivateSales();
    }

    /**
     * Parses the private-sale status into PrivateSaleResponse. A 2xx body that fails to convert is
     * routed by Retrofit to onFailure and so reports 400.
     */
    public static void showHidePrivateButton(final HttpCallResponse mHttpCallResponse) {
        BourgetMissionService.privateSalesInterface privateSales = retrofit.create(privateSalesInterface.class);
        privateSales.checkPrivateSales().enqueue(new Callback<PrivateSaleResponse>() {
            @Override
            public void onResponse(Call<PrivateSaleResponse> call, Response<PrivateSaleResponse> response) {
                if (response.isSuccessful()) {
                    mHttpCallResponse.OnSuccess(response);
                } else
                    mHttpCallResponse.OnFailure(400);
            }

            @Override
            public void onFailure(Call<PrivateSaleResponse> call, Throwable t) {
                mHttpCallResponse.OnFailure(400);
            }
        });
    }

    /**
     * Shares the bourget path with BourgetRegisterInterface: the GET here reads registration
     * status, and the POST there registers.
     */
    public interface BourgetRegisterStatusInterface {
        @Headers("Content-Type: application/json; charset=utf-8")
        @GET("bourget")
        Call<Object> checkRegisterStatus();
    }

    public static void checkBourgetRegisterStatus(Context context, final HttpCallResponse mHttpCallResponse) {
        BourgetMissionService.BourgetRegisterStatusInterface bourgetRegisterStatusInterface =
                retrofit.create(BourgetRegisterStatusInterface.class);
        bourgetRegisterStatusInterface.checkRegisterStatus().enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    mHttpCallResponse.OnSuccess(response);
                } else
                    mHttpCallResponse.OnFailure(400);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                mHttpCallResponse.OnFailure(400);
            }
        });
    }

    public interface BourgetRegisterInterface {
        @Headers("Content-Type: application/json; charset=utf-8")
        @POST("bourget")
        Call<Object> registerwithBourget();
    }

    public static void bourgetRegister(final Context mContext, final HttpCallResponse mHttpCallResponse) {
        // The spinner is shown before the request is queued, so it spans the whole round trip.
        // mContext must still be usable when a callback later hides it.
        SpinnerManager.showSpinner(mContext, mContext.getResources().getString(R.string.loading));
        BourgetMissionService.BourgetRegisterInterface bourgetRegisterInterface =
                retrofit.create(BourgetRegisterInterface.class);
        bourgetRegisterInterface.registerwithBourget().enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Hidden before the result is dispatched, in both callbacks, so neither a reply
                // nor a failure leaves the spinner on screen.
                SpinnerManager.hideSpinner(mContext);
                if (response.isSuccessful()) {
                    mHttpCallResponse.OnSuccess(response);
                } else
                    mHttpCallResponse.OnFailure(400);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                SpinnerManager.hideSpinner(mContext);
                mHttpCallResponse.OnFailure(400);
            }
        });
    }

    public interface BourgetMissionsInterface {
        @Headers("Content-Type: application/json; charset=utf-8")
        @GET("bourget/play")
        Call<BourgetMissionList> getBourgetMissions();
    }

    /**
     * The parsed BourgetMissionList is handed over inside the Response. OnSuccess callers read it
     * with response.body(), which Retrofit leaves null for a 204 or 205 reply.
     */
    public static void fetchBourgetMissions(Context mContext, final HttpCallResponse mHttpCallResponse) {
        BourgetMissionService.BourgetMissionsInterface bourgetMissionsInterface =
                retrofit.create(BourgetMissionService.BourgetMissionsInterface.class);
        bourgetMissionsInterface.getBourgetMissions().enqueue(new Callback<BourgetMissionList>() {
            @Override
            public void onResponse(Call<BourgetMissionList> call, Response<BourgetMissionList> response) {
                if (response.isSuccessful()) {
                    mHttpCallResponse.OnSuccess(response);
                } else
                    mHttpCallResponse.OnFailure(400);
            }

            @Override
            public void onFailure(Call<BourgetMissionList> call, Throwable t) {
                mHttpCallResponse.OnFailure(400);
            }
        });
    }

    /**
     * Retrofit's configured converter turns the Phone object into the request body, matching the
     * declared JSON Content-Type.
     */
    public interface BourgetPhoneInterface {
        @Headers("Content-Type: application/json; charset=utf-8")
        @POST("bourget/user/phone")
        Call<Object> postPhoneNumber(@Body Phone phone);
    }

    /**
     * As elsewhere in this class, any non-2xx reply or transport failure reports 400, so a
     * rejected number cannot be told from a lost connection.
     */
    public static void sendPhoneNumer(Context mContext, Phone phone, final HttpCallResponse mHttpCallResponse) {
        BourgetMissionService.BourgetPhoneInterface bourgetPhoneInterface =
                retrofit.create(BourgetMissionService.BourgetPhoneInterface.class);
        bourgetPhoneInterface.postPhoneNumber(phone).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    mHttpCallResponse.OnSuccess(response);
                } else
                    mHttpCallResponse.OnFailure(400);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                mHttpCallResponse.OnFailure(400);
            }
        });
    }
}
