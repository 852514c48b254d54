/*
 * Asks SplashModel for version-update information and passes the result to the splash view. Only
 * an ApkBean result reaches the view's updateVersion; other beans are dropped.
 */
package com.lanrivel.watchbar.phone.mvp.presenter;

import com.lanrivel.watchbar.phone.bean.ApkBean;
import com.lanrivel.watchbar.phone.bean.TextBean;
import com.lanrivel.watchbar.phone.common.callback.AllCallBack;
import com.lanrivel.watchbar.phone.mvp.contract.SplashContract;
import com.lanrivel.watchbar.phone.mvp.model.SplashModel;

import okhttp3.RequestBody;

public class SplashPresenter extends SplashContract.SplashPresenter {

    public SplashPresenter(SplashContract.SplashView splashView) {
        mView = splashView;
        mModel = new SplashModel();
    }

    @Override
    public void updateVersion(RequestBody body) {
        mModel.updateVersion(body, new AllCallBack.RequestCallback() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void showError(String errorMsg) {
                // Unlike the account presenters, the error goes out with no type tag, because this
                // view's showError takes only the message.
                mView.showError(errorMsg);
            }

            @Override
            public <T extends TextBean> void showData(T bean) {
                if (bean instanceof ApkBean)
                    mView.updateVersion((ApkBean) bean);
            }

            @Override
            public void showSuccess() {

            }
        },SplashPresenter.this);
    }
}
