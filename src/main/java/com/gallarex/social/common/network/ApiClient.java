/*
 * Builds, once at class load, Retrofit proxies for ImRepository that decode JSON with Gson and
 * return RxJava observables. The static initializer creates three proxies, each over its own
 * OkHttp client from createHttpClient. Two of them, a primary and a backup, use the baseUrl host,
 * and the third uses a fixed external REST host. Callers reach the first two through the getters
 * on the singleton instance.
 */
package com.gallarex.social.common.network;

import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {
    public static final ApiClient instance = new ApiClient();
    private static final ImRepository apiService;
    private static final ImRepository apiServiceBackup;
    private ApiClient() {
    }
    private final OkHttpClient createHttpClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Opening a connection may take at most 5 seconds, but reading or writing a body may take
        // up to 60 seconds each.
        clientBuilder.connectTimeout(5L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(60L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(60L, TimeUnit.SECONDS);
        // The logging interceptor is added first, so it logs the request before AuthInterceptor
        // handles it. BASIC level logs only the request and response lines, not headers or bodies.
        clientBuilder.addInterceptor(loggingInterceptor);
        clientBuilder.addInterceptor(new AuthInterceptor());
        return clientBuilder.build();
    }
    public final ImRepository getApiService() {
        return apiService;
    }
    public final ImRepository getApiServiceBackup() {
        return apiServiceBackup;
    }

    private static final ImRepository amapService;

    /** The backend's base URL: the system property api.base.url, else the given one. */
    public static String baseUrl() {
        return System.getProperty("api.base.url", "https://api.social-app.example");
    }

    static {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(baseUrl());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        // The instance field is declared above this block, so it is already set when static
        // initialization gets here. Each call builds a separate client with its own connection
        // pool.
        retrofitBuilder.client(instance.createHttpClient());
        apiService = retrofitBuilder.build().create(ImRepository.class);
        Retrofit.Builder backupRetrofitBuilder = new Retrofit.Builder();
        backupRetrofitBuilder.baseUrl(baseUrl());
        backupRetrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        backupRetrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        backupRetrofitBuilder.client(instance.createHttpClient());
        apiServiceBackup = backupRetrofitBuilder.build().create(ImRepository.class);
        Retrofit.Builder amapRetrofitBuilder = new Retrofit.Builder();
        amapRetrofitBuilder.baseUrl("https://restapi.amap.com/");
        amapRetrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        amapRetrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        amapRetrofitBuilder.client(instance.createHttpClient());
        amapService = amapRetrofitBuilder.build().create(ImRepository.class);
    }
}
