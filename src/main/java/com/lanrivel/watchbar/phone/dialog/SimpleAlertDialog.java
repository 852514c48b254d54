/*
 * A confirm-or-cancel dialog built on the address_dialog layout. The constructor sets the message
 * text, then wires each button to report its choice to SimpleAlertCallBack and dismiss the dialog.
 * Closing the dialog any other way calls neither callback method.
 */
package com.lanrivel.watchbar.phone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanrivel.watchbar.phone.R;
import com.lanrivel.watchbar.phone.common.andbase.FitViewUtil;

public class SimpleAlertDialog extends Dialog {

    private TextView tv_content;
    private Button bt_confirm, bt_cancel;

    public SimpleAlertDialog(String title, Context context, final SimpleAlertCallBack callback) {
        super(context, R.style.mydialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.address_dialog);
        FitViewUtil.scaleContentView((ViewGroup) findViewById(R.id.vr_market_login_dialog_rl));

        tv_content = (TextView) findViewById(R.id.tv_content);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
        // A null title keeps whatever text the layout defines for tv_content.
        if (title != null) {
            tv_content.setText(title);
        }
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback must be non-null and runs before dismiss, while the dialog is still
                // showing.
                callback.onConfirm();
                dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
                dismiss();
            }
        });
    }

    public interface SimpleAlertCallBack {
        void onConfirm();

        void onCancel();
    }
}
