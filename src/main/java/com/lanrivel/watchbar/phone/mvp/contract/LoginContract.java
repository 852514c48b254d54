/*
 * Declares the login contract between view, presenter and model. The presenter's login takes a
 * request body. The model's login takes the same body plus a RequestCallback and the presenter.
 * The view has one method for an error code and message, and one that receives the ResultState
 * result.
 */
package com.lanrivel.watchbar.phone.mvp.contract;

import com.lanrivel.watchbar.phone.base.BaseModel;
import com.lanrivel.watchbar.phone.base.BasePresenter;
import com.lanrivel.watchbar.phone.base.BaseView;
import com.lanrivel.watchbar.phone.bean.ResultState;
import com.lanrivel.watchbar.phone.common.callback.AllCallBack;

import okhttp3.RequestBody;

public interface LoginContract {

    /**
     * 登录
     */
    abstract class LoginPresenter extends BasePresenter<LoginView, LoginModel> {

        public abstract void login(RequestBody body);
    }

    /**
     * 登录Model
     */
    interface LoginModel extends BaseModel {
        void login(RequestBody body, AllCallBack.RequestCallback callback, BasePresenter basePresenter);
    }

    /**
     * 登录View
     */
    interface LoginView extends BaseView {
        void showError(int errorCode, String msg);

        void onLogin(ResultState data);
    }
}
