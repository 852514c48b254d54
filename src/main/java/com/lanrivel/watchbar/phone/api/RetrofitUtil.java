package com.lanrivel.watchbar.phone.api;

import com.lanrivel.watchbar.phone.constant.MyConfigConstant;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * What CMSRetrofitUtil, PayRetrofitUtil and UserRetrofitUtil share: one OkHttpClient with its disk
 * cache, and one Retrofit per host. The system property named by each subclass (for example
 * -Dwatchbar.host.cms=http://127.0.0.1:8080) points its host elsewhere; without it the host is
 * the one of MyConfigConstant.
 */
public class RetrofitUtil {

    private static OkHttpClient client;
    private static final Map<String, Retrofit> retrofits = new HashMap<>();

    private final String hostProperty;
    private final String defaultHost;

    protected RetrofitUtil(String hostProperty, String defaultHost) {
        this.hostProperty = hostProperty;
        this.defaultHost = defaultHost;
    }

    public Retrofit getInstance() {
        String host = System.getProperty(hostProperty, defaultHost);
        synchronized (retrofits) {
            Retrofit retrofit = retrofits.get(host);
            if (retrofit == null) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .cache(new Cache(new File(MyConfigConstant.OKHTTP_PATH), MyConfigConstant.OKHTTP_CACHE_SIZE))
                            .build();
                }
                retrofit = new Retrofit.Builder()
                        .baseUrl(host.endsWith("/") ? host : host + "/")
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .build();
                retrofits.put(host, retrofit);
            }
            return retrofit;
        }
    }

    /**
     * The request runs on an io thread and its result arrives on Android's main thread.
     */
    public <T> Observable.Transformer<T, T> switchThread() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
