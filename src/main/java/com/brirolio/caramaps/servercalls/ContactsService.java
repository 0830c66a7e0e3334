/*
 * Uploads a list of ContactModel entries as one JSON body to geostart/contacts/mobile, expecting
 * an InviteFriendResponse, and reports the outcome asynchronously to an HttpCallResponse.
 */
package com.brirolio.caramaps.servercalls;

import android.content.Context;

import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.contactmodels.ContactModel;
import com.brirolio.caramaps.invitefriendresponse.InviteFriendResponse;
import com.brirolio.caramaps.retrofit.BaseServiceV2;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class ContactsService extends BaseServiceV2 {

    public interface ContactInterface {
        @Headers({"Content-Type: application/json; charset=utf-8"})
        @POST("geostart/contacts/mobile")
        Call<InviteFriendResponse> sendContacts(@Body ArrayList<ContactModel> contactModelArray);
    }

    /**
     * Sends the whole list in one request, regardless of its size.
     */
    public static void sendContactsToServer(Context context, ArrayList<ContactModel> contactsArray, final HttpCallResponse mHttpCallResponse) {
        retrofit.create(ContactInterface.class).sendContacts(contactsArray).enqueue(new Callback<InviteFriendResponse>() {
            @Override
            public void onResponse(Call<InviteFriendResponse> call, Response<InviteFriendResponse> response) {
                // Any non-2xx reply and any transport failure both report 400, so the real status
                // code never reaches the caller. A 2xx reply hands over the Response holding the
                // parsed InviteFriendResponse.
                if (response.isSuccessful()) mHttpCallResponse.OnSuccess(response);
                else
                    mHttpCallResponse.OnFailure(400);
            }

            @Override
            public void onFailure(Call<InviteFriendResponse> call, Throwable t) {

                mHttpCallResponse.OnFailure(400);
            }
        });
    }
}
