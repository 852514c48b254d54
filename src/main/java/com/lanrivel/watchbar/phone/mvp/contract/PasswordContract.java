/*
 * Declares the password-recovery contract. The presenter exposes two actions, requesting a
 * verification code and resetting the password, and each takes an OkHttp RequestBody. The model
 * mirrors both actions and adds a RequestCallback and a presenter parameter to each. The view has
 * a matching result method for each action, and both share one showError that takes an error code
 * and a message.
 */
package com.lanrivel.watchbar.phone.mvp.contract;

import com.lanrivel.watchbar.phone.base.BaseModel;
import com.lanrivel.watchbar.phone.base.BasePresenter;
import com.lanrivel.watchbar.phone.base.BaseView;
import com.lanrivel.watchbar.phone.bean.ResultState;
import com.lanrivel.watchbar.phone.common.callback.AllCallBack;

import okhttp3.RequestBody;

public interface PasswordContract {

    /**
     * 找回密码
     */
    abstract class PasswordPresenter extends BasePresenter<PasswordView, PasswordModel> {
        public abstract void getVerificationCode(RequestBody body);
        public abstract void forgotPassword(RequestBody body);
    }

    /**
     * 找回密码Model
     */
    interface PasswordModel extends BaseModel {
        void getVerificationCode(RequestBody body, AllCallBack.RequestCallback callback, BasePresenter basePresenter);
        void forgotPassword(RequestBody body, AllCallBack.RequestCallback callback, BasePresenter basePresenter);
    }

    /**
     * 找回密码View
     */
    interface PasswordView extends BaseView {
        void showError(int errorCode, String msg);

        void onVerificationCode(ResultState data);

        void onForgotPassword(ResultState data);
    }
}
