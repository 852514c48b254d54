/*
 * Groups the listener interfaces used by the callback and cache code. BaseCallback is an empty
 * marker, so CallBackManager can take either registrable listener through one parameter type.
 * RequestCallback is the interface CacheManager drives through its loading, error, success and
 * data states.
 */
package com.lanrivel.watchbar.phone.common.callback;

import com.lanrivel.watchbar.phone.bean.TextBean;

public class AllCallBack
{
    //基础接口，用来区分其他接口
    public interface BaseCallback{}

    public interface TimeUpdateCallback extends BaseCallback{

        void onTimeChanged(String timeStr);

    }

    public interface NetCallback extends BaseCallback
    {
        void netstate(int netstate);
    }

    public interface IsUpdate
    {
        void canUpdate();

        void cancel();

        void complete();

        void canNotUpdate();
    }

    /**
     * CacheManager calls hideLoading on every network result, before any success, error or data
     * call.
     */
    public interface RequestCallback
    {
        //显示正在加载中的布局
        void showLoading();

        //显示加载成功的布局
        void showSuccess();

        //显示加载失败的布局，然后显示错误信息
        void showError(String errorMsg);

        //隐藏加载中或加载失败的布局
        void hideLoading();
        //显示数据布局
        <T extends TextBean> void showData(T data);
    }

    public interface OnFileListener
    {
        void onDeleteSuccess(int position,boolean isAudio);
        void onDeleteFail();
    }
}
