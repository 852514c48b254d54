/*
 * Exposes the content service's endpoints (home page data and its left and right columns,
 * categories, video lists, search, package and version checks, play counts, favourites,
 * recommendations and video detail) as RxJava Observables. Every method follows the same three
 * steps: take the object returned by the inherited getInstance(), create an ApiService proxy from
 * it, call the matching endpoint and compose the inherited switchThread() transformer. No state is
 * kept between calls, the caller builds every request body, and results reach the caller only
 * through a subscriber to the returned Observable.
 */
package com.lanrivel.watchbar.phone.api;

import com.lanrivel.watchbar.phone.bean.ApkBean;
import com.lanrivel.watchbar.phone.bean.FirstPageEntity;
import com.lanrivel.watchbar.phone.bean.ResultState;
import com.lanrivel.watchbar.phone.bean.SortEntity;
import com.lanrivel.watchbar.phone.bean.VODDetailBean;
import com.lanrivel.watchbar.phone.bean.VODEntity;
import com.lanrivel.watchbar.phone.bean.VrVodEntity;

import okhttp3.RequestBody;

import rx.Observable;

/**
 * The shown Application builds one instance of this class at startup and hands it out through its
 * static getCmsApiWrapper().
 */
public class CMSApiWrapper extends CMSRetrofitUtil {

    //VR视频
    public Observable<VrVodEntity> getVrVodList(RequestBody requestBody) {
        // A fresh ApiService proxy is created on every call instead of being cached. The explicit
        // type argument on switchThread keeps the composed stream typed as VrVodEntity.
        return getInstance().create(ApiService.class)
                .getVrVodList(requestBody)
                .compose(this.<VrVodEntity>switchThread());
    }
    //猜你喜欢 精彩推荐
    public Observable<VODEntity> getRecommendList(String assetId, String size) {
        // Unlike the other methods here, the arguments go to the endpoint as two plain strings
        // rather than a prepared RequestBody, so size arrives as text and is not checked for being
        // numeric.
        return getInstance().create(ApiService.class)
                .getRecommendList(assetId, size)
                .compose(this.<VODEntity>switchThread());
    }

    /**
     * 首页数据
     */
    public Observable<FirstPageEntity> getFirstPageData(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .getFirstPageData(requestBody)
                .compose(this.<FirstPageEntity>switchThread());
    }

    /**
     * 获取首页右栏数据
     */
    public Observable<VODEntity> getFirstPageDataR(RequestBody requestBody) {
        // The left and right column calls decode into the same VODEntity type as getVodList,
        // search, hotSearch and getCollection, so one result handler can process any of them.
        return getInstance().create(ApiService.class)
                .getFirstVODR(requestBody)
                .compose(this.<VODEntity>switchThread());
    }

    /**
     * 获取首页左栏数据
     */
    public Observable<VODEntity> getFirstPageDataL(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .getFirstVODL(requestBody)
                .compose(this.<VODEntity>switchThread());
    }

    /**
     * 获取二级分类
     */
    public Observable<SortEntity> getSecondSortsList(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .getSecondSortsList(requestBody)
                .compose(this.<SortEntity>switchThread());
    }

    /**
     * 根据二级分类获取视频，过滤
     */
    public Observable<VODEntity> getVodList(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .getVodList(requestBody)
                .compose(this.<VODEntity>switchThread());
    }

    /**
     * 搜索VOD,过滤
     */
    public Observable<VODEntity> search(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .search(requestBody)
                .compose(this.<VODEntity>switchThread());
    }


    /**
     * 热门词搜索
     */
    public Observable<VODEntity> hotSearch(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .hotSearch(requestBody)
                .compose(this.<VODEntity>switchThread());
    }

    /**
     * 获取apk的数据
     */
    public Observable<ApkBean> updateAPK(RequestBody requestBody) {
        // updateAPK and updateVersion call different endpoints, but both replies decode into
        // ApkBean.
        return getInstance().create(ApiService.class)
                .updateAPK(requestBody)
                .compose(this.<ApkBean>switchThread());
    }

    /**
     * 获取版本更新数据
     */
    public Observable<ApkBean> updateVersion(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .updateVersion(requestBody)
                .compose(this.<ApkBean>switchThread());
    }


    /**
     * Like collect, this answers with a bare ResultState and no content payload.
     */
    public Observable<ResultState> addPlayCount(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .addPlayCount(requestBody)
                .compose(this.<ResultState>switchThread());
    }

    /**
     * 收藏
     */
    public Observable<ResultState> collect(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .collect(requestBody)
                .compose(this.<ResultState>switchThread());
    }

    /**
     * 查询收藏列表
     */
    public Observable<VODEntity> getCollection(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .getCollection(requestBody)
                .compose(this.<VODEntity>switchThread());
    }

    /**
     * 根据ID查询VOD详情
     */
    public Observable<VODDetailBean> queryVODById(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .queryVODById(requestBody)
                .compose(this.<VODDetailBean>switchThread());
    }


}
