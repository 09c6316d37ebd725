/*
 * Lazily builds one shared APiService whose OkHttp client runs the interceptor from MyApplication
 * on every request; the first getInstance call creates it and later calls reuse it.
 */
package com.velvolin.saudi.sofa.My_interface;

import com.velvolin.saudi.sofa.MyApplication;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiServiceFactory {


    /**
     * Overridable by the api.base_url system property; Retrofit requires the base URL to end in a
     * slash so the relative paths resolve under it.
     */
    public static final String BASE_URL = System.getProperty("api.base_url", "https://www.backend-api.example/api/");
    private static APiService instance;

    public static APiService getInstance() {
        if (instance == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(MyApplication.getInterceptor())
                    .build();
            instance = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(APiService.class);
        }
        return instance;
    }

}
