/*
 * A two-button exit dialog. The out button reports onOut and the cancel button reports onCancel to
 * the IsOutListener, and each then dismisses the dialog. A shared Handler and Runnable move focus
 * onto the out button 200 ms after construction and again each time dismiss runs.
 */
package com.lanrivel.watchbar.phone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.lanrivel.watchbar.phone.R;
import com.lanrivel.watchbar.phone.common.andbase.FitViewUtil;

public class IsOutDialog extends Dialog {
    Button bt_out;
    Button bt_cancel;
    IsOutListener callback;
    /**
     * Bound to the Looper of the thread that builds the dialog, so the dialog must be created on a
     * thread that has one, normally the main thread.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            bt_out.requestFocusFromTouch();
        }
    };


    public IsOutDialog(Context context, final IsOutListener callback) {
        super(context, R.style.mydialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.isout_dialog);
        FitViewUtil
                .scaleContentView((ViewGroup) findViewById(R.id.vr_market_login_dialog_rl));

        this.callback = callback;
        bt_out = (Button) findViewById(R.id.bt_out);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
        // 延时后让退出按钮获得焦点
        handler.postDelayed(runnable, 200);
        bt_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be non-null. It is called before dismiss, so it still sees the
                // dialog open.
                callback.onOut();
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

    /**
     * Every close path ends here. The buttons report their own choice before they dismiss.
     */
    @Override
    public void dismiss() {
        // The runnable is only posted, so it runs after super.dismiss has returned.
        handler.post(runnable);
        super.dismiss();
    }

    public interface IsOutListener {
        void onOut();

        void onCancel();
    }
}
