/*
 * Creates a Retrofit implementation of any service interface on ApiServiceFactory.BASE_URL,
 * decoding JSON with Gson. Each call builds a new Retrofit instance, and nothing is cached between
 * calls.
 */
package com.velvolin.saudi.sofa.Load_more.network;

import com.velvolin.saudi.sofa.My_interface.ApiServiceFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a Retrofit service on the app's base URL.
 */
public class ServiceGenerator {

    public static <S> S createService(Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiServiceFactory.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
