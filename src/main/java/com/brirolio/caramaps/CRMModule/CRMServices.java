/*
 * Wraps vehicle and navigation endpoints behind static helpers that report to an HttpCallResponse.
 * Each helper builds a VehicleTypes proxy from the inherited retrofit instance, turns its inputs
 * into form fields or HTTP headers, and enqueues the call. The method therefore returns before the
 * result arrives in a callback. getNewTypes, sendVehicleData and fetchBrands pass non-2xx status
 * codes to OnFailure, while trackevent forwards only successful replies.
 */
package com.brirolio.caramaps.CRMModule;

import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.retrofit.BaseServiceV2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class CRMServices extends BaseServiceV2 {



    public interface VehicleTypes {

        @GET("vehicules/newtypes/lang")
        @Headers("Content-Type: application/json; charset=utf-8")
        Call<VehicleResponse>getVehilceTypes();

        @GET("vehicules/newtypes/marques")
        @Headers("Content-Type: application/json; charset=utf-8")
        Call<BrandResponse> getBrands();


        /**
         * FormUrlEncoded sends the four Field values as a form body under the server's key names;
         * Retrofit omits a Field whose value is null, so an unset request field is simply absent
         * from the form.
         */
        @FormUrlEncoded
        @POST("user/newmotorhome")
        @Headers("Content-Type: application/x-www-form-urlencoded")
        Call<VehicleResponseData>postVehilceTypes(
                @Field("owner_rent") String owner_rent,
                @Field("vehicule_year") String vehicule_year,
                @Field("vehicules_marque") String vehicules_marque,
                @Field("vehicules_type") String vehicules_type
                );

        /**
         * All four navigation values travel as headers rather than a body, and the destination
         * argument is sent under the dest_poi header.
         */
        @POST("navigation/track")
        @Headers("Content-Type: application/json; charset=utf-8")
        Call<Object> saveGPSNavigation(
                @Header("lat") String lat,
                @Header("lng") String lng,
                @Header("gps_name") String gps_name,
                @Header("dest_poi") String destination);




    }


    /**
     * Only a 2xx response reaches OnSuccess. A non-2xx response is reported through OnFailure.
     */
    public static void getNewTypes(final HttpCallResponse mHttpCallResponse){

        // A new proxy is built per call, which requires the inherited retrofit field to be
        // initialised beforehand.
        VehicleTypes mVehicleTypes= retrofit.create(VehicleTypes.class);
        Call<VehicleResponse>queryVehicleTypes=mVehicleTypes.getVehilceTypes();

        queryVehicleTypes.enqueue(new Callback<VehicleResponse>() {
            @Override
            public void onResponse(Call<VehicleResponse> call, Response<VehicleResponse> response) {
                if(response.isSuccessful())
                {
                    mHttpCallResponse.OnSuccess(response);
                }
                else
                {
                    mHttpCallResponse.OnFailure(response.code());
                }
            }

            @Override
            public void onFailure(Call<VehicleResponse> call, Throwable t) {
                    // Every transport failure in this class is reported as 401, not the 400
                    // used by AdvertisementService.
                    mHttpCallResponse.OnFailure(401);
            }
        });


    }






    public static void sendVehicleData(NewVehicleRequest mbody,
                                       final HttpCallResponse mHttpCallResponse){

        VehicleTypes mVehicleTypes= retrofit.create(VehicleTypes.class);
        // Getters are passed in the interface's parameter order: owner_rent, year, marque, type.
        // Every parameter is a String, so swapping two of them still compiles but posts values
        // under the wrong keys.
        Call<VehicleResponseData>queryVehicleTypes=mVehicleTypes.postVehilceTypes(
                mbody.getOwner_rent(),
                mbody.getVehicule_year(),
                mbody.getVehicules_marque(),
                mbody.getVehicules_type());

        // Callback method order does not matter; Retrofit invokes exactly one of onResponse or
        // onFailure per enqueued call.
        queryVehicleTypes.enqueue(new Callback<VehicleResponseData>() {
            @Override
            public void onFailure(Call<VehicleResponseData> call, Throwable t) {
                mHttpCallResponse.OnFailure(401);
            }

            @Override
            public void onResponse(Call<VehicleResponseData> call, Response<VehicleResponseData>
                    response) {
                if(response.isSuccessful())
                    mHttpCallResponse.OnSuccess(response);
                else
                    mHttpCallResponse.OnFailure(response.code());
            }
        });



    }




        /**
         * Fetches the brand list and reports it like getNewTypes: a 2xx reply goes to OnSuccess
         * and other status codes go to OnFailure.
         */
        public static void fetchBrands(final HttpCallResponse mHttpCallResponse){

            VehicleTypes mVehicleTP= retrofit.create(VehicleTypes.class);
            Call<BrandResponse>querBrand=mVehicleTP.getBrands();

            querBrand.enqueue(new Callback<BrandResponse>() {
                @Override
                public void onResponse(Call<BrandResponse> call, Response<BrandResponse> response) {
                        if(response.isSuccessful())
                            mHttpCallResponse.OnSuccess(response);
                        else
                            mHttpCallResponse.OnFailure(response.code());
                }

                @Override
                public void onFailure(Call<BrandResponse> call, Throwable t) {

                    mHttpCallResponse.OnFailure(401);

                }
            });



        }








        /**
         * mBody must be non-null, since its four getters are read before the request is created;
         * each value becomes one header of the navigation POST.
         */
        public static void trackevent(TrackgpsRequest mBody,final HttpCallResponse mHttpCallResponse){

            VehicleTypes mVehicleTP= retrofit.create(VehicleTypes.class);

            Call<Object>querBrand=mVehicleTP.saveGPSNavigation(mBody.getLat(),
                    mBody.getLng(),
                    mBody.getGps_name(),
                    mBody.getDest_poi());

            querBrand.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // A non-2xx reply invokes neither OnSuccess nor OnFailure, so the caller gets
                    // no callback for it.
                    if(response.isSuccessful())
                        mHttpCallResponse.OnSuccess(response);
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                        mHttpCallResponse.OnFailure(401);
                }
            });


        }


}
