/*
 * Implements the version-check model by giving CacheManager a source that calls the CMS API's
 * updateVersion with the captured body, along with the caller's callback and presenter. get
 * ignores its id and class arguments.
 */
package com.lanrivel.watchbar.phone.mvp.model;

import com.lanrivel.watchbar.phone.app.Application;
import com.lanrivel.watchbar.phone.base.BasePresenter;
import com.lanrivel.watchbar.phone.bean.ApkBean;
import com.lanrivel.watchbar.phone.common.cache.CacheManager;
import com.lanrivel.watchbar.phone.common.cache.NetworkCache;
import com.lanrivel.watchbar.phone.common.callback.AllCallBack;
import com.lanrivel.watchbar.phone.mvp.contract.SplashContract;

import okhttp3.RequestBody;

import rx.Observable;

/**
 * 闪屏页面升级更新model
 */

public class SplashModel implements SplashContract.SplashModel {
    @Override
    public void updateVersion(final RequestBody requestBody, AllCallBack.RequestCallback callback, BasePresenter basePresenter) {

        // Unlike the user-API models, this call passes false as the third flag and "update_apk" as
        // the id, and it expects an ApkBean result.
        CacheManager.getInstance()
                .load(false, false, false, "update_apk",ApkBean.class, new NetworkCache<ApkBean>() {
                    @Override
                    public Observable<ApkBean> get(String id, Class<ApkBean> clazz) {
                        return Application.getCmsApiWrapper().updateVersion(requestBody);
                    }
                }, callback, basePresenter);
    }
}
