/*
 * Builds Retrofit services. retrofitService is created once, when the class loads, from
 * Constant.base_url, so the class must not load before MyApp.onCreate sets the instance. Each
 * service gets an OkHttp client whose interceptor adds token and phone headers, read from the data
 * preferences when each request is sent. Replies are parsed with Gson.
 */
package cn.calnolor.pink.net;

import cn.calnolor.pink.tool.SPUtils;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {
    public static ApiService retrofitService = getService(Constant.INSTANCE.getBase_url(), ApiService.class);

    public static ApiService getRetrofitService() {
        return retrofitService;
    }

    public static <T> T getService(String baseUrl, Class<T> cls) {
        // The stored token and phone go with every request, read when it is sent.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("token", SPUtils.INSTANCE.getData("token", "", "data"))
                        .header("phone", SPUtils.INSTANCE.getData("phone", "", "data"))
                        .build()))
                .build();
        // createSynchronous runs each call on the subscribing thread, so callers add
        // subscribeOn(Schedulers.io()) to keep requests off the main thread.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.createSynchronous())
                .build()
                .create(cls);
    }
}
