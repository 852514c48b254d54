/*
 * Wraps the payment endpoints and a weather lookup as Observables, built the same way as the other
 * wrappers: an ApiService proxy from the inherited getInstance(), the endpoint call, then the
 * inherited switchThread() transformer. Because the base class is PayRetrofitUtil, these calls go
 * through that base's instance.
 */
package com.lanrivel.watchbar.phone.api;

import com.lanrivel.watchbar.phone.bean.PayCode;
import com.lanrivel.watchbar.phone.bean.QueryPayCode;
import com.lanrivel.watchbar.phone.bean.Weather;

import okhttp3.RequestBody;

import rx.Observable;

public class PayApiWrapper extends PayRetrofitUtil {

    public Observable<Weather> loadWeather(String cityId) {
        return getInstance().create(ApiService.class)
                .loadWeather(cityId)
                .compose(this.<Weather>switchThread());
    }

    /**
     * UserApiWrapper has a getPayCode that calls the same ApiService method; the two differ only
     * in which base class supplies getInstance().
     */
    public Observable<PayCode> getPayCode(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .getPayCode(requestBody)
                .compose(this.<PayCode>switchThread());
    }

    public Observable<QueryPayCode> queryPayCode(RequestBody requestBody){
        return getInstance().create(ApiService.class)
                .queryPayCode(requestBody)
                .compose(this.<QueryPayCode>switchThread());
    }
}
