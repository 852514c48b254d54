/*
 * Declares the version-check contract. The presenter's updateVersion takes a request body, and the
 * model's version of it adds a RequestCallback and the presenter. The view receives either the
 * ApkBean result or an error. Unlike the login, password and registration contracts, showError
 * here carries only a message and no error code.
 */
package com.lanrivel.watchbar.phone.mvp.contract;

import com.lanrivel.watchbar.phone.base.BaseModel;
import com.lanrivel.watchbar.phone.base.BasePresenter;
import com.lanrivel.watchbar.phone.base.BaseView;
import com.lanrivel.watchbar.phone.bean.ApkBean;
import com.lanrivel.watchbar.phone.common.callback.AllCallBack;

import okhttp3.RequestBody;

public interface SplashContract {


    /**
     * 获取最新版本APK
     */
    abstract class SplashPresenter extends BasePresenter<SplashView, SplashModel> {
        public abstract void updateVersion(RequestBody requestBody);
    }

    /**
     * 获取最新版本APK
     */
    interface SplashModel extends BaseModel {
        void updateVersion(RequestBody requestBody, AllCallBack.RequestCallback callback, BasePresenter basePresenter);
    }


    /**
     * 获取最新版本APK
     */
    interface SplashView extends BaseView {
        void showError(String msg);

        void updateVersion(ApkBean apkBean);
    }
}
