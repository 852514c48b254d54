/*
 * Connects the registration screen to RegisterModel for requesting a verification code and
 * submitting a registration. Each method hands its body to the model with its own callback.
 * Failures go to the view's showError, tagged with the verification-code or register error type. A
 * ResultState result goes to onVerificationCode or onRegister. The loading and success hooks are
 * empty, so the view gets no progress signals from here.
 */
package com.lanrivel.watchbar.phone.mvp.presenter;

import com.lanrivel.watchbar.phone.app.Application;
import com.lanrivel.watchbar.phone.bean.ResultState;
import com.lanrivel.watchbar.phone.bean.TextBean;
import com.lanrivel.watchbar.phone.common.callback.AllCallBack;
import com.lanrivel.watchbar.phone.mvp.contract.RegisterContract;
import com.lanrivel.watchbar.phone.mvp.model.RegisterModel;

import okhttp3.RequestBody;

public class RegisterPresenter extends RegisterContract.RegisterPresenter {

    public RegisterPresenter(RegisterContract.RegisterView registerView) {
        mView = registerView;
        mModel = new RegisterModel();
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
                // Uses the same verification-code error type as the password screen and passes the
                // message on unchanged, null included.
                mView.showError(Application.HTTP_ERROR_TYPE_VERIFICATION_CODE, errorMsg);
            }

            @Override
            public <T extends TextBean> void showData(T bean) {
                if (bean instanceof ResultState)
                    mView.onVerificationCode((ResultState) bean);
            }

            @Override
            public void showSuccess() {

            }
        },RegisterPresenter.this);
    }

    @Override
    public void register(RequestBody body) {
        mModel.register(body, new AllCallBack.RequestCallback() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void showError(String errorMsg) {
                // Register failures carry their own type so the view can tell them apart from
                // code-request failures.
                mView.showError(Application.HTTP_ERROR_TYPE_REGISTER, errorMsg);
            }

            @Override
            public <T extends TextBean> void showData(T bean) {
                // Any bean that is not a ResultState, including null, is ignored.
                if (bean instanceof ResultState)
                    mView.onRegister((ResultState) bean);
            }

            @Override
            public void showSuccess() {

            }
        },RegisterPresenter.this);
    }
}
