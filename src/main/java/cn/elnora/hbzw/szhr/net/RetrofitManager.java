/*
 * Builds the single GzhService that the screens use, with Gson for JSON and an executor that posts
 * every Retrofit callback to the main thread. initRetrofit must run before getService is used.
 */
package cn.elnora.hbzw.szhr.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.elnora.hbzw.szhr.Constants;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one GzhService. The base URL comes from the system property "gzh.url"
 * (default Constants.GZH_URL); callbacks run on the main thread.
 */
public class RetrofitManager {
    private static final RetrofitManager INSTANCE = new RetrofitManager();
    /**
     * Null until initRetrofit has run; each call to initRetrofit replaces it with a new instance.
     */
    private GzhService service;

    public static RetrofitManager getInstance() {
        return INSTANCE;
    }

    public void initRetrofit(Context context) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The callback executor posts onResponse and onFailure to the main looper, which is why
        // callers update views directly inside them.
        service = new Retrofit.Builder()
                .baseUrl(System.getProperty("gzh.url", Constants.GZH_URL))
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(GzhService.class);
    }

    public GzhService getService() {
        return service;
    }
}
