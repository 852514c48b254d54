/*
 * Sends a login request body through LoginModel and relays the outcome to the login view. The
 * constructor wires the view and a new model. login hands the model a callback whose showError and
 * showData forward to the view, while its loading and success hooks do nothing.
 */
package com.lanrivel.watchbar.phone.mvp.presenter;

import com.lanrivel.watchbar.phone.app.Application;
import com.lanrivel.watchbar.phone.bean.ResultState;
import com.lanrivel.watchbar.phone.bean.TextBean;
import com.lanrivel.watchbar.phone.common.callback.AllCallBack;
import com.lanrivel.watchbar.phone.mvp.contract.LoginContract;
import com.lanrivel.watchbar.phone.mvp.model.LoginModel;

import okhttp3.RequestBody;

public class LoginPresenter extends LoginContract.LoginPresenter {

    public LoginPresenter(LoginContract.LoginView loginView) {
        mView = loginView;
        mModel = new LoginModel();
    }

    @Override
    public void login(RequestBody body) {
        mModel.login(body, new AllCallBack.RequestCallback() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void showError(String errorMsg) {
                // A null message is replaced with a fixed fallback, so the view always gets text
                // to show under the login error type.
                if (errorMsg == null) errorMsg = "登录失败";
                mView.showError(Application.HTTP_ERROR_TYPE_LOGIN, errorMsg);
            }

            @Override
            public <T extends TextBean> void showData(T bean) {
                if (bean instanceof ResultState)
                    mView.onLogin((ResultState) bean);
            }

            @Override
            public void showSuccess() {

            }
        },LoginPresenter.this);
    }
}
