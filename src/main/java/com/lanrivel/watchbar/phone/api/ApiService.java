/*
 * Declares the app's HTTP calls as a Retrofit interface. Retrofit builds an implementation of it
 * and joins each path to the base URL that RetrofitUtil.getInstance() set up. Gson then turns the
 * response body into the declared bean. RxJavaCallAdapterFactory supplies the Observables, so a
 * request is sent only when someone subscribes. An HTTP error status or a network failure arrives
 * through onError, not onNext. The one interface serves all three hosts, so calling a method
 * through the wrong host's Retrofit still compiles and only fails at run time.
 */
package com.lanrivel.watchbar.phone.api;

import com.lanrivel.watchbar.phone.bean.ApkBean;
import com.lanrivel.watchbar.phone.bean.BuyVIPPayCode;
import com.lanrivel.watchbar.phone.bean.ConsumptionRecordsBean;
import com.lanrivel.watchbar.phone.bean.CreditsRecordBean;
import com.lanrivel.watchbar.phone.bean.FirstPageEntity;
import com.lanrivel.watchbar.phone.bean.GoodsInfo;
import com.lanrivel.watchbar.phone.bean.IndentInfo;
import com.lanrivel.watchbar.phone.bean.OrderBean;
import com.lanrivel.watchbar.phone.bean.PayCode;
import com.lanrivel.watchbar.phone.bean.QueryPayCode;
import com.lanrivel.watchbar.phone.bean.ResultState;
import com.lanrivel.watchbar.phone.bean.ScoreRuleBean;
import com.lanrivel.watchbar.phone.bean.SortEntity;
import com.lanrivel.watchbar.phone.bean.TwoCodeLoginBean;
import com.lanrivel.watchbar.phone.bean.VODDetailBean;
import com.lanrivel.watchbar.phone.bean.VODEntity;
import com.lanrivel.watchbar.phone.bean.VrVodEntity;
import com.lanrivel.watchbar.phone.bean.Weather;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The calls of CMSApiWrapper, PayApiWrapper and UserApiWrapper. Each path is the method's name,
 * relative to the host of the wrapper's Retrofit; a RequestBody is the JSON body of a POST.
 */
public interface ApiService {

    /**
     * The interface never checks the fields inside a RequestBody, so a misspelt JSON key reaches
     * the server unchanged. Gson fills only the response fields the bean declares, and beans that
     * declare none keep just their creation time.
     */
    @POST("getVrVodList")
    Observable<VrVodEntity> getVrVodList(@Body RequestBody requestBody);

    @POST("getFirstPageData")
    Observable<FirstPageEntity> getFirstPageData(@Body RequestBody requestBody);

    /**
     * getFirstVODR and getFirstVODL differ only in their path, and both parse into VODEntity.
     */
    @POST("getFirstVODR")
    Observable<VODEntity> getFirstVODR(@Body RequestBody requestBody);

    @POST("getFirstVODL")
    Observable<VODEntity> getFirstVODL(@Body RequestBody requestBody);

    @POST("getSecondSortsList")
    Observable<SortEntity> getSecondSortsList(@Body RequestBody requestBody);

    @POST("getVodList")
    Observable<VODEntity> getVodList(@Body RequestBody requestBody);

    @POST("search")
    Observable<VODEntity> search(@Body RequestBody requestBody);

    @POST("hotSearch")
    Observable<VODEntity> hotSearch(@Body RequestBody requestBody);

    /**
     * Both update calls parse into ApkBean, and the version data is reached through
     * getData().getAppversion().
     */
    @POST("updateAPK")
    Observable<ApkBean> updateAPK(@Body RequestBody requestBody);

    @POST("updateVersion")
    Observable<ApkBean> updateVersion(@Body RequestBody requestBody);

    /**
     * Every call typed ResultState shares one answer shape, with success read from
     * getData().getRetCode(). getData() is null when the body has no data object, so check it
     * before reading the code.
     */
    @POST("addPlayCount")
    Observable<ResultState> addPlayCount(@Body RequestBody requestBody);

    @POST("collect")
    Observable<ResultState> collect(@Body RequestBody requestBody);

    @POST("getCollection")
    Observable<VODEntity> getCollection(@Body RequestBody requestBody);

    @POST("queryVODById")
    Observable<VODDetailBean> queryVODById(@Body RequestBody requestBody);

    /**
     * getPayCode and queryPayCode each have their own response bean, unlike most calls in this
     * group, which return ResultState.
     */
    @POST("getPayCode")
    Observable<PayCode> getPayCode(@Body RequestBody requestBody);

    @POST("queryPayCode")
    Observable<QueryPayCode> queryPayCode(@Body RequestBody requestBody);

    @POST("getVerificationCode")
    Observable<ResultState> getVerificationCode(@Body RequestBody requestBody);

    @POST("updatePhone")
    Observable<ResultState> updatePhone(@Body RequestBody requestBody);

    @POST("register")
    Observable<ResultState> register(@Body RequestBody requestBody);

    @POST("queryUserInfoByPhone")
    Observable<ResultState> queryUserInfoByPhone(@Body RequestBody requestBody);

    @POST("forgotPassword")
    Observable<ResultState> forgotPassword(@Body RequestBody requestBody);

    @POST("updatePassword")
    Observable<ResultState> updatePassword(@Body RequestBody requestBody);

    @POST("login")
    Observable<ResultState> login(@Body RequestBody requestBody);

    @POST("createOrder")
    Observable<ResultState> createOrder(@Body RequestBody requestBody);

    @POST("getIndentInfo")
    Observable<IndentInfo> getIndentInfo(@Body RequestBody requestBody);

    @POST("addIndentInfo")
    Observable<ResultState> addIndentInfo(@Body RequestBody requestBody);

    @POST("queryGoods")
    Observable<GoodsInfo> queryGoods(@Body RequestBody requestBody);

    @POST("queryOrder")
    Observable<OrderBean> queryOrder(@Body RequestBody requestBody);

    @POST("alertSendGoods")
    Observable<ResultState> alertSendGoods(@Body RequestBody requestBody);

    @POST("getCreditsInfo")
    Observable<CreditsRecordBean> getCreditsInfo(@Body RequestBody requestBody);

    @POST("getExpenseRecord")
    Observable<ConsumptionRecordsBean> getExpenseRecord(@Body RequestBody requestBody);

    @POST("getScoreRule")
    Observable<ScoreRuleBean> getScoreRule(@Body RequestBody requestBody);

    @POST("addCredits")
    Observable<ResultState> addCredits(@Body RequestBody requestBody);

    @POST("updateOrder")
    Observable<ResultState> updateOrder(@Body RequestBody requestBody);

    @POST("getBuyVIPPayMsg")
    Observable<BuyVIPPayCode> getBuyVIPPayMsg(@Body RequestBody requestBody);

    @POST("queryPayStatus")
    Observable<ResultState> queryPayStatus(@Body RequestBody requestBody);

    /**
     * GET calls send their arguments as URL query parameters. Retrofit leaves out a parameter
     * whose argument is null, so getRecommendList(id, null) sends only assetId. size is passed as
     * text, for example "10".
     */
    @GET("getRecommendList")
    Observable<VODEntity> getRecommendList(@Query("assetId") String assetId, @Query("size") String size);

    /**
     * cityId is appended as ?cityId=..., and the answer parses into Weather.
     */
    @GET("loadWeather")
    Observable<Weather> loadWeather(@Query("cityId") String cityId);

    /**
     * Takes no arguments, so the request is just the path on the base URL.
     */
    @GET("twoCodeLogin")
    Observable<TwoCodeLoginBean> twoCodeLogin();

    /**
     * The token is sent as ?token=... and comes back as a plain ResultState.
     */
    @GET("queryH5Login")
    Observable<ResultState> queryH5Login(@Query("token") String token);
}
