/*
 * Reports an in-app purchase to the server by POSTing its purchase token to payment/android/inapp
 * as the form field transactionid. A 2xx reply goes to OnSuccess, and a network failure goes to
 * OnFailure with 400.
 */
package com.brirolio.caramaps.servercalls;

import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.retrofit.BaseServiceV2;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class PaymentService extends BaseServiceV2
{

    public static void sendPaymentConfirmation(String purchaseToken, final HttpCallResponse httpCallResponse)
    {

        PaymentInterface paymentInterface = retrofit.create(PaymentInterface.class);
        // The map holds a single entry, so the form body is transactionid set to the URL-encoded
        // token.
        HashMap<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("transactionid", purchaseToken);

        paymentInterface.sendPurchaseToken(jsonMap).enqueue(new Callback<Object>()
        {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response)
            {
                if (response.isSuccessful()) {
                    httpCallResponse.OnSuccess(response);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t)
            {
                httpCallResponse.OnFailure(400);
            }
        });
    }

    public interface PaymentInterface
    {
        @FormUrlEncoded
        @POST("payment/android/inapp")
        @Headers({"Content-Type: application/json; charset=utf-8"})
        Call<Object> sendPurchaseToken(@FieldMap HashMap<String, String> fields);
    }
}
