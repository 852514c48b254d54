/*
 * A reusable status dialog with two panels: a loading panel with text, and an alert panel with an
 * icon, a message and optional confirm and cancel buttons. showShort picks the panel from a Status
 * code, sets the message and shows the dialog. init, setButtonStr, setCancleButtonStr and
 * setDialogBackGround configure the buttons and background beforehand. The constructor scales the
 * content with FitViewUtil before initView looks up the views. The cancel button cancels the
 * dialog unless a caller supplies its own listener.
 */
package com.lanrivel.watchbar.phone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrivel.watchbar.phone.R;
import com.lanrivel.watchbar.phone.app.Application;
import com.lanrivel.watchbar.phone.common.andbase.FitViewUtil;
import com.lanrivel.watchbar.phone.common.statusview.Status;

public class CommonAlertDialog extends Dialog implements View.OnClickListener {


    private RelativeLayout relativeLayout;
    private ImageView iv_alert;
    private View rl_alert;
    private View loading_rl;
    private TextView tv_loading;
    private TextView tv_alert;
    private Button bt_confirm;
    private Button coomon_alert_cancle;
    private View app_list_pb;

    /**
     * Needs common_alert_dialog to be set already. The cancel button starts as GONE, and only
     * setCancleButtonStr with a text makes it visible. The null check allows a layout without the
     * inclue view.
     */
    private void initView() {
        relativeLayout = (RelativeLayout) findViewById(R.id.coomon_alertA_rl_main);
        bt_confirm = (Button) findViewById(R.id.coomon_alert_bt);
        tv_alert = (TextView) findViewById(R.id.tv_alert);
        iv_alert = (ImageView) findViewById(R.id.iv_alert);
        rl_alert = findViewById(R.id.rl_alert);
        loading_rl = findViewById(R.id.loading_rl);
        tv_loading = (TextView) findViewById(R.id.tv_loading);
        app_list_pb = findViewById(R.id.inclue);
        coomon_alert_cancle = (Button) findViewById(R.id.coomon_alert_cancle);
        coomon_alert_cancle.setVisibility(View.GONE);
        if (app_list_pb != null) {
            app_list_pb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The no-title feature must be requested before setContentView, and the views can only be
     * found after it.
     */
    public CommonAlertDialog(Context context) {
        super(context, R.style.mydialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_alert_dialog);

        FitViewUtil.scaleContentView((ViewGroup) findViewById(R.id.coomon_alertA_rl_main));

        initView();
        setListener();

    }

    private void setListener() {
        coomon_alert_cancle.setOnClickListener(this);

    }

    /**
     * The default handler for the cancel button. It calls cancel rather than dismiss, so any
     * OnCancelListener on the dialog also runs.
     */
    @Override
    public void onClick(View v) {
        cancel();
    }

    /*去掉按钮、背景不透明*/
    public void init() {
        setCancelable(true);
        setButtonStr(null);
        setCancleButtonStr(null);
        setDialogBackGround(false);
    }

    /*按钮文字*/
    public void setButtonStr(String button_str) {
        // A null text hides the button with INVISIBLE, so it still takes up its space, and
        // restores the default label. A non-null text clears any confirm listener, so
        // setConfirmListener must be called after this method, not before.
        if (button_str == null) {
            bt_confirm.setVisibility(View.INVISIBLE);
            bt_confirm.setText("确定");
        } else {
            bt_confirm.setVisibility(View.VISIBLE);
            bt_confirm.setText(button_str);
            bt_confirm.setOnClickListener(null);
            bt_confirm.requestFocus();
        }
    }

    /*背景是否透明*/
    public void setDialogBackGround(boolean isTransparent) {
        if (isTransparent) {
            relativeLayout.setBackgroundResource(R.color.transparent);
        } else {
            relativeLayout
                    .setBackgroundResource(R.drawable.shape_vr_market_login_dialog_bg);
        }
    }

    /*设置取消按钮*/
    public void setCancleButtonStr(String button_str) {
        // Unlike the confirm button, a non-null text reattaches the default cancel handler and
        // replaces any listener from setCancleListener. Call setCancleListener afterwards to keep
        // a custom listener.
        if (button_str == null) {
            coomon_alert_cancle.setVisibility(View.INVISIBLE);
            coomon_alert_cancle.setText("取消");
        } else {
            setListener();
            coomon_alert_cancle.setVisibility(View.VISIBLE);
            coomon_alert_cancle.setText(button_str);
        }
    }

    /**
     * 确定按钮监听
     *
     * @param listener
     */
    public void setConfirmListener(View.OnClickListener listener) {
        // A null listener is ignored and the previous one stays attached.
        if (listener != null) {
            bt_confirm.setOnClickListener(listener);
        }
    }

    /**
     * 取消按钮监听
     *
     * @param listener
     */
    public void setCancleListener(View.OnClickListener listener) {
        if (listener != null) {
            coomon_alert_cancle.setOnClickListener(listener);
        }
    }


    public void setLoadingText(String loadingText) {
        // A null text falls back to the alert_loading string resource.
        String text = loadingText == null ? Application.getInstance().getString(R.string.alert_loading) : loadingText;
        tv_loading.setText(text);
    }

    public void showShort(String msg, int status) {
        // IDLE closes the dialog if it is open and returns without showing it. LOADING shows the
        // loading panel. ERROR, COMPLETE and ALERT show the alert panel with a failure, success or
        // yellow icon. An unknown code changes neither panel but still sets the message and shows
        // the dialog.
        switch (status) {
            case Status.IDLE:
                if (isShowing()) {
                    cancel();
                }
                return;
            case Status.LOADING:
                loading();
                break;
            case Status.ERROR:
                alert(R.mipmap.failure_alert);
                break;
            case Status.COMPLETE:
                alert(R.mipmap.success_alert);
                break;
            case Status.ALERT:
                alert(R.mipmap.alert_yellow);
                break;
        }

        // The message only goes into the alert text; in loading mode, tv_loading keeps what
        // setLoadingText set.
        tv_alert.setText(msg);
       super.show();
    }

    /**
     * The two panels exclude each other: each helper shows one panel and removes the other with
     * GONE.
     */
    private void alert(int resouse) {
        rl_alert.setVisibility(View.VISIBLE);
        loading_rl.setVisibility(View.GONE);
        iv_alert.setImageResource(resouse);
    }

    private void loading() {
        rl_alert.setVisibility(View.GONE);
        loading_rl.setVisibility(View.VISIBLE);

    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
