/*
 * Integer status codes that CommonAlertDialog.showShort switches on to choose between closing,
 * loading and alert icons.
 */
package com.lanrivel.watchbar.phone.common.statusview;

/**
 * Desc:状态：闲置、加载中、成功、失败、弹窗
 */
public class Status {
    public static final int IDLE = 0;
    public static final int LOADING = 1;
    public static final int ERROR = 2;
    public static final int COMPLETE = 3;
    public static final int ALERT = 4;
}
