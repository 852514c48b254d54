/*
 * Implements the registration model, with one method each for the verification code and account
 * creation. Each method gives CacheManager a network source built around the captured request
 * body, plus the caller's callback and presenter. Each source's get ignores its id and class
 * arguments and returns the matching user-API Observable.
 */
package com.lanrivel.watchbar.phone.mvp.model;

import com.lanrivel.watchbar.phone.app.Application;
import com.lanrivel.watchbar.phone.base.BasePresenter;
import com.lanrivel.watchbar.phone.bean.ResultState;
import com.lanrivel.watchbar.phone.common.cache.CacheManager;
import com.lanrivel.watchbar.phone.common.cache.NetworkCache;
import com.lanrivel.watchbar.phone.common.callback.AllCallBack;
import com.lanrivel.watchbar.phone.mvp.contract.RegisterContract;

import okhttp3.RequestBody;

import rx.Observable;

public class RegisterModel implements RegisterContract.RegisterModel {
    @Override
    public void getVerificationCode(final RequestBody body, AllCallBack.RequestCallback callback, BasePresenter basePresenter) {
        // The verification-code request is built exactly as in PasswordModel, with the same API
        // call, flags and string id.
        CacheManager.getInstance()
                .load(false, false, true,"wu", ResultState.class, new NetworkCache<ResultState>() {
                    @Override
                    public Observable<ResultState> get(String id, Class<ResultState> clazz) {
                        return Application.getUserApiWrapper().getVerificationCode(body);
                    }
                }, callback, basePresenter);
    }

    @Override
    public void register(final RequestBody body, AllCallBack.RequestCallback callback, BasePresenter basePresenter) {
        // The body is captured as final; the Observable for register is created only when
        // CacheManager calls get.
        CacheManager.getInstance()
                .load(false, false, true,"wu", ResultState.class, new NetworkCache<ResultState>() {
                    @Override
                    public Observable<ResultState> get(String id, Class<ResultState> clazz) {
                        return Application.getUserApiWrapper().register(body);
                    }
                }, callback, basePresenter);
    }
}
