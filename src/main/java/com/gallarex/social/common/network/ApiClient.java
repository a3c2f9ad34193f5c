package com.gallarex.social.common.network;

import g.j.a.Level;
import g.j.a.LoggingInterceptor;

import java.util.concurrent.TimeUnit;

import k.OkHttpClient;

import n.Retrofit;
import n.v.a.i_2;

public final class ApiClient {
    /**
     * Must stay above the static block: static initializers run in textual order, and that block
     * calls instance.createHttpClient().
     */
    public static final ApiClient instance = new ApiClient();
    private static final ImRepository apiService;
    private static final ImRepository apiServiceBackup;
    private ApiClient() {
    }
    /**
     * Returns a new client on each call, so every service below owns a separate client. Logging is
     * added before auth.
     */
    private final OkHttpClient createHttpClient() {
        LoggingInterceptor.Builder loggingBuilder = new LoggingInterceptor.Builder();
        loggingBuilder.setLevel(Level.BASIC);
        LoggingInterceptor loggingInterceptor = loggingBuilder.build();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // One 5-second timeout and two 60-second timeouts.
        clientBuilder.e(5L, TimeUnit.SECONDS);
        clientBuilder.P(60L, TimeUnit.SECONDS);
        clientBuilder.N(60L, TimeUnit.SECONDS);
        clientBuilder.a(loggingInterceptor);
        clientBuilder.a(new AuthInterceptor());
        return clientBuilder.build();
    }
    public final ImRepository getApiService() {
        return apiService;
    }
    public final ImRepository getApiServiceBackup() {
        return apiServiceBackup;
    }

    private static final ImRepository amapService;

    static {
        // A failure here surfaces as ExceptionInInitializerError and leaves the class unusable.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl("https://api.social-app.example");
        retrofitBuilder.b(n.w.a.a.a());
        retrofitBuilder.a(i_2.d());
        retrofitBuilder.client(instance.createHttpClient());
        Object o = retrofitBuilder.build().create(ImRepository.class);
        apiService = (ImRepository) o;
        // Same base URL as the primary; only the client instance differs.
        Retrofit.Builder backupRetrofitBuilder = new Retrofit.Builder();
        backupRetrofitBuilder.baseUrl("https://api.social-app.example");
        backupRetrofitBuilder.b(n.w.a.a.a());
        backupRetrofitBuilder.a(i_2.d());
        backupRetrofitBuilder.client(instance.createHttpClient());
        Object o1 = backupRetrofitBuilder.build().create(ImRepository.class);
        apiServiceBackup = (ImRepository) o1;
        Retrofit.Builder amapRetrofitBuilder = new Retrofit.Builder();
        amapRetrofitBuilder.baseUrl("https://restapi.amap.com/");
        amapRetrofitBuilder.b(n.w.a.a.a());
        amapRetrofitBuilder.a(i_2.d());
        amapRetrofitBuilder.client(instance.createHttpClient());
        Object o2 = amapRetrofitBuilder.build().create(ImRepository.class);
        amapService = (ImRepository) o2;
    }
}
