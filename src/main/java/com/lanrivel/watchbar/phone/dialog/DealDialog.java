/*
 * Shows a dialog holding a single image: after FitViewUtil scales the layout, the deal mipmap is
 * loaded into iv_deal through GlideUtil.loadPic with the arguments 1000 and 1600 * 2.
 */
package com.lanrivel.watchbar.phone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.lanrivel.watchbar.phone.R;
import com.lanrivel.watchbar.phone.common.andbase.FitViewUtil;
import com.lanrivel.watchbar.phone.common.glide.GlideUtil;

public class DealDialog extends Dialog {
    private ImageView iv_deal;
    private View app_list_pb;

    public DealDialog(Context context) {
        // The no-title feature is requested before setContentView, as the platform requires.
        super(context, R.style.mydialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.deal_dialog);

        FitViewUtil.scaleContentView((ViewGroup) findViewById(R.id.deal_dialog_main));
        iv_deal = (ImageView) findViewById(R.id.iv_deal);
        app_list_pb = findViewById(R.id.app_list_pb);

        GlideUtil.loadPic(1000, 1600 * 2, Integer.valueOf(R.mipmap.deal), iv_deal, null, null);
    }
}
