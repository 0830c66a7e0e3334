package com.brirolio.caramaps.retrofit;

import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of LoginService: the shared retrofit instance on the API's v1 address. Every request
 * carries the stored user token in the "token" header, and replies come back on the main thread.
 */
public class BaseService {

    protected static Retrofit retrofit = create("v1/");

    static Retrofit create(String version) {
        CaramapsApp app = CaramapsApp.getInstance();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    String token = PreferenceManager.getDefaultSharedPreferences(CaramapsApp.getInstance()).getString("Token", "");
                    Request request = chain.request().newBuilder().header("token", token).build();
                    return chain.proceed(request);
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(app.getString(R.string.api_url) + version)
                .client(client)
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
