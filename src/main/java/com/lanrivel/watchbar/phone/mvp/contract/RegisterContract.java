/*
 * Declares the registration contract. The presenter exposes two actions, requesting a verification
 * code and registering, and each takes an OkHttp RequestBody. The model mirrors both actions and
 * adds a RequestCallback and a presenter parameter to each. The view gets a ResultState method for
 * each action, and both share one showError that takes an error code and a message.
 */
package com.lanrivel.watchbar.phone.mvp.contract;

import com.lanrivel.watchbar.phone.base.BaseModel;
import com.lanrivel.watchbar.phone.base.BasePresenter;
import com.lanrivel.watchbar.phone.base.BaseView;
import com.lanrivel.watchbar.phone.bean.ResultState;
import com.lanrivel.watchbar.phone.common.callback.AllCallBack;

import okhttp3.RequestBody;

public interface RegisterContract {

    /**
     * 注册
     */
    abstract class RegisterPresenter extends BasePresenter<RegisterView, RegisterModel> {

        public abstract void getVerificationCode(RequestBody body);
        public abstract void register(RequestBody body);
    }

    /**
     * 注册Model
     */
    interface RegisterModel extends BaseModel {
        void getVerificationCode(RequestBody body, AllCallBack.RequestCallback callback, BasePresenter basePresenter);
        void register(RequestBody body, AllCallBack.RequestCallback callback, BasePresenter basePresenter);
    }

    /**
     * 注册View
     */
    interface RegisterView extends BaseView {
        void showError(int errorCode, String msg);

        void onVerificationCode(ResultState data);

        void onRegister(ResultState data);
    }
}
