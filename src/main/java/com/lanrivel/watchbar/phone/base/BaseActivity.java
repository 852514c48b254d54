package com.lanrivel.watchbar.phone.base;

import android.app.Activity;
import android.os.Bundle;

import com.lanrivel.watchbar.phone.common.callback.AllCallBack;
import com.lanrivel.watchbar.phone.common.callback.CallBackManager;

/**
 * Activity of every MVP screen: it makes the presenter, hears the minute ticks while it lives and
 * ends the presenter's requests when it is destroyed.
 */
public abstract class BaseActivity<P extends BasePresenter> extends Activity implements AllCallBack.TimeUpdateCallback {

    protected P mPresenter;

    protected abstract P onCreatePresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = onCreatePresenter();
        CallBackManager.addCallBack(this, CallBackManager.TIMECHANGED_TYPE);
    }

    @Override
    public void onTimeChanged(String timeStr) {
    }

    @Override
    protected void onDestroy() {
        CallBackManager.removeCallBack(this, CallBackManager.TIMECHANGED_TYPE);
        if (mPresenter != null) {
            mPresenter.unSubscribe();
        }
        super.onDestroy();
    }
}
