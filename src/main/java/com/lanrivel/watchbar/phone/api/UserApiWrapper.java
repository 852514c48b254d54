/*
 * Exposes the user service's endpoints as RxJava Observables. These cover verification codes,
 * registration, login (including a QR login and a token status check), password and phone changes,
 * orders, goods, credits, expense records and payment. Every method creates an ApiService proxy
 * from the inherited UserRetrofitUtil getInstance(), calls the endpoint of the same or a close
 * name, and composes the inherited switchThread() transformer. The class holds no state and
 * enforces no order between calls. Any sequence, such as fetching a code before registering or
 * creating an order before querying its payment, is left to the caller.
 */
package com.lanrivel.watchbar.phone.api;

import com.lanrivel.watchbar.phone.bean.BuyVIPPayCode;
import com.lanrivel.watchbar.phone.bean.ConsumptionRecordsBean;
import com.lanrivel.watchbar.phone.bean.CreditsRecordBean;
import com.lanrivel.watchbar.phone.bean.GoodsInfo;
import com.lanrivel.watchbar.phone.bean.IndentInfo;
import com.lanrivel.watchbar.phone.bean.OrderBean;
import com.lanrivel.watchbar.phone.bean.PayCode;
import com.lanrivel.watchbar.phone.bean.ResultState;
import com.lanrivel.watchbar.phone.bean.ScoreRuleBean;
import com.lanrivel.watchbar.phone.bean.TwoCodeLoginBean;

import okhttp3.RequestBody;

import rx.Observable;

public class UserApiWrapper extends UserRetrofitUtil {

    /**
     * The reply is only a ResultState. Any code the server sends out does not come back through
     * this Observable.
     */
    public Observable<ResultState> getVerificationCode(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .getVerificationCode(requestBody)
                .compose(this.<ResultState>switchThread());
    }

    // 修改手机号
    public Observable<ResultState> updatePhone(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .updatePhone(requestBody)
                .compose(this.<ResultState>switchThread());
    }


    // 注册
    public Observable<ResultState> register(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .register(requestBody)
                .compose(this.<ResultState>switchThread());
    }

    // 根据手机号查询用户信息
    public Observable<ResultState> queryUserInfoByPhone(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .queryUserInfoByPhone(requestBody)
                .compose(this.<ResultState>switchThread());
    }

    // 忘记密码
    public Observable<ResultState> forgotPassword(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .forgotPassword(requestBody)
                .compose(this.<ResultState>switchThread());
    }

    public Observable<ResultState> updatePassword(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .updatePassword(requestBody)
                .compose(this.<ResultState>switchThread());
    }

    public Observable<ResultState> login(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .login(requestBody)
                .compose(this.<ResultState>switchThread());
    }

    /**
     * This is the only method here that takes no argument, so the request carries nothing the
     * caller supplies.
     */
    public Observable<TwoCodeLoginBean> twoCodeLogin() {
        return getInstance().create(ApiService.class)
                .twoCodeLogin()
                .compose(this.<TwoCodeLoginBean>switchThread());
    }

    /**
     * The token goes straight to queryH5Login as a string. The method name and the ApiService name
     * differ, so search for queryH5Login when tracing this call.
     */
    public Observable<ResultState> queryH5LoginState(String token) {
        return getInstance().create(ApiService.class)
                .queryH5Login(token)
                .compose(this.<ResultState>switchThread());
    }

    /**
     * Creating an order yields only a ResultState; the order's details are fetched separately
     * through queryOrder or getIndentInfo.
     */
    public Observable<ResultState> createOrder(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .createOrder(requestBody)
                .compose(this.<ResultState>switchThread());
    }

    /**
     * getIndentInfo reads and addIndentInfo writes; the shown code does not link the two calls.
     */
    public Observable<IndentInfo> getIndentInfo(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .getIndentInfo(requestBody)
                .compose(this.<IndentInfo>switchThread());
    }

    public Observable<ResultState> addIndentInfo(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .addIndentInfo(requestBody)
                .compose(this.<ResultState>switchThread());
    }


    public Observable<GoodsInfo> queryGoods(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .queryGoods(requestBody)
                .compose(this.<GoodsInfo>switchThread());
    }

    public Observable<OrderBean> queryOrder(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .queryOrder(requestBody)
                .compose(this.<OrderBean>switchThread());
    }

    public Observable<ResultState> alertSendGoods(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .alertSendGoods(requestBody)
                .compose(this.<ResultState>switchThread());
    }

    public Observable<CreditsRecordBean> getCreditsInfo(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .getCreditsInfo(requestBody)
                .compose(this.<CreditsRecordBean>switchThread());
    }

    public Observable<ConsumptionRecordsBean> getExpenseRecord(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .getExpenseRecord(requestBody)
                .compose(this.<ConsumptionRecordsBean>switchThread());
    }

    public Observable<ScoreRuleBean> getScoreRule(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .getScoreRule(requestBody)
                .compose(this.<ScoreRuleBean>switchThread());
    }

    public Observable<ResultState> addCredits(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .addCredits(requestBody)
                .compose(this.<ResultState>switchThread());
    }    

    public Observable<ResultState> updateOrder(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .updateOrder(requestBody)
                .compose(this.<ResultState>switchThread());
    }

    /**
     * This shares its ApiService method with PayApiWrapper.getPayCode but is sent through this
     * class's base instance.
     */
    public Observable<PayCode> getPayCode(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .getPayCode(requestBody)
                .compose(this.<PayCode>switchThread());
    }

    /**
     * This is the only call that decodes into BuyVIPPayCode instead of PayCode.
     */
    public Observable<BuyVIPPayCode> getBuyVIPPayMsg(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .getBuyVIPPayMsg(requestBody)
                .compose(this.<BuyVIPPayCode>switchThread());
    }

    /**
     * The payment status comes back as a ResultState, so any polling or retry is left to the
     * subscriber.
     */
    public Observable<ResultState> queryPayStatus(RequestBody requestBody) {
        return getInstance().create(ApiService.class)
                .queryPayStatus(requestBody)
                .compose(this.<ResultState>switchThread());
    }
}
