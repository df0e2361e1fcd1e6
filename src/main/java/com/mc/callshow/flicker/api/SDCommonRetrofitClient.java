package com.mc.callshow.flicker.api;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A Retrofit client for one of the hosts in hosts.properties: 1 the app's backend, 2 the ring
 * and video content service, 3 the phone-number location service, 4 the translation service.
 */
public class SDCommonRetrofitClient {
    private static Properties hosts;
    private final SDApiService service;

    public SDCommonRetrofitClient(int type) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new SDHttpCommonInterceptor(new HashMap<>()))
                .build();
        service = new Retrofit.Builder()
                .baseUrl(host(String.valueOf(type)))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SDApiService.class);
    }

    public SDApiService getService() {
        return service;
    }

    /** The base URL of a host type, or of "account", from hosts.properties. */
    public static synchronized String host(String type) {
        if (hosts == null) {
            hosts = new Properties();
            try (InputStream in = SDCommonRetrofitClient.class.getResourceAsStream("/hosts.properties")) {
                hosts.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return hosts.getProperty("host." + type);
    }
}
