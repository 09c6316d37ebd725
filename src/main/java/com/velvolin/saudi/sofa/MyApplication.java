package com.velvolin.saudi.sofa;

import android.app.Application;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The app's Application; also hands out the logging interceptor the OkHttp clients add.
 */
public class MyApplication extends Application {

    public static HttpLoggingInterceptor getInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY logs headers and the full request and response bodies of every call made through
        // the client.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return interceptor;
    }
}
