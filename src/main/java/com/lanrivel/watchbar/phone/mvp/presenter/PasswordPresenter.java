/*
 * Connects the password-recovery screen to PasswordModel for two requests: sending a verification
 * code and resetting a password. Each public method passes its request body to the matching model
 * call with a fresh callback. Errors reach the view tagged with a request-specific type, so a
 * single showError can tell them apart. Results reach the view only when they are a ResultState.
 * The loading and success hooks are left empty.
 */
package com.lanrivel.watchbar.phone.mvp.presenter;

import com.lanrivel.watchbar.phone.app.Application;
import com.lanrivel.watchbar.phone.bean.ResultState;
import com.lanrivel.watchbar.phone.bean.TextBean;
import com.lanrivel.watchbar.phone.common.callback.AllCallBack;
import com.lanrivel.watchbar.phone.mvp.contract.PasswordContract;
import com.lanrivel.watchbar.phone.mvp.model.PasswordModel;

import okhttp3.RequestBody;

public class PasswordPresenter extends PasswordContract.PasswordPresenter {

    public PasswordPresenter(PasswordContract.PasswordView passwordView) {
        mView = passwordView;
        mModel = new PasswordModel();
    }

    @Override
    public void getVerificationCode(RequestBody body) {
        mModel.getVerificationCode(body, new AllCallBack.RequestCallback() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void showError(String errorMsg) {
                // The error text is forwarded as received, with no fallback for null.
                mView.showError(Application.HTTP_ERROR_TYPE_VERIFICATION_CODE, errorMsg);
            }

            @Override
            public <T extends TextBean> void showData(T bean) {
                // Beans of any other type, and null, are dropped without notifying the view.
                if (bean instanceof ResultState)
                    mView.onVerificationCode((ResultState) bean);
            }

            @Override
            public void showSuccess() {

            }
        },PasswordPresenter.this);
    }

    @Override
    public void forgotPassword(RequestBody body) {
        mModel.forgotPassword(body, new AllCallBack.RequestCallback() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void showError(String errorMsg) {
                // Tagged with the forgot-password type so the view can handle it separately from
                // code-request errors.
                mView.showError(Application.HTTP_ERROR_TYPE_FORGOT_PWD, errorMsg);
            }

            @Override
            public <T extends TextBean> void showData(T bean) {
                if (bean instanceof ResultState)
                    mView.onForgotPassword((ResultState) bean);
            }

            @Override
            public void showSuccess() {

            }
        },PasswordPresenter.this);
    }
}
