/*
 * Builds a share chooser: a popup whose grid lists nine share targets, each a ShareEntity made
 * from matching positions of the icon, label and platform arrays. Grid taps go straight to the
 * caller's item listener, which decides what to share. The popup closes on the cancel button or on
 * a touch released above the pop_layout panel. The window spans the full width, wraps its height,
 * takes focus and uses a transparent background with the share_anim animation.
 */
package com.lanrivel.watchbar.phone.common.share;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.lanrivel.watchbar.phone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:
 * 0 TencentWeibo 腾讯微博
 * 1 QZone QQ空间
 * 2 Wechat 微信好友
 * 3 WechatMoments 微信朋友圈
 * 4 WechatFavorite 微信收藏
 * 5 QQ QQ
 * 6 Alipay 支付宝好友
 * 7 AlipayMoments 支付宝生活圈
 * 8 Dingding 钉钉
 */

public class SharePopupWindow extends PopupWindow {

    private Context context;
    private List<ShareEntity> lists;
    private GridViewAdapter adapter;
    private View view;
    private GridView gridView;
    private Button btnCancel;
    /**
     * The three arrays are parallel: index i in resIds, names and platforms describes one target.
     * initGridView reads names and platforms by the length of resIds, so adding or removing a
     * target needs the same change at the same position in all three.
     */
    private int[] resIds = {R.drawable.ssdk_oks_classic_tencentweibo, R.drawable.ssdk_oks_classic_qzone,
            R.drawable.ssdk_oks_classic_wechat, R.drawable.ssdk_oks_classic_wechatmoments,
            R.drawable.ssdk_oks_classic_wechatfavorite, R.drawable.ssdk_oks_classic_qq,
            R.drawable.ssdk_oks_classic_alipay, R.drawable.ssdk_oks_classic_alipaymoments,
            R.drawable.ssdk_oks_classic_dingding};
    private String[] names = {"腾讯微博", "QQ空间", "微信好友", "微信朋友圈", "微信收藏", "QQ", "支付宝好友", "支付宝生活圈","钉钉"};
    private String[] platforms = {"TencentWeibo", "QZone", "Wechat", "WechatMoments", "WechatFavorite", "QQ", "Alipay","AlipayMoments","Dingding"};

    public SharePopupWindow(Context context, AdapterView.OnItemClickListener itemsOnClick) {
        this.lists = new ArrayList<>();
        this.adapter = null;
        this.context = context;
        // Inflated with a null parent because the popup hosts the view; its size comes from
        // setWidth and setHeight further down.
        view = LayoutInflater.from(context).inflate(R.layout.share_set_pop, null);
        gridView = (GridView) view.findViewById(R.id.share_grid_view);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        //初始化全部
        initGridView();
        //取消按钮
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        //设置每个子控件的点击事件
        gridView.setOnItemClickListener(itemsOnClick);
        this.setOutsideTouchable(true);
        this.view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The top of pop_layout within the root view marks where the visible panel starts.
                // An ACTION_UP at y 100 against a top of 300 lands in the empty area above the
                // panel and closes the popup. Returning true consumes every touch on the root
                // view.
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        /* 设置弹出窗口特征 */
        // 设置视图
        this.setContentView(this.view);
        // 设置弹出窗体的高和宽
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.share_anim);
    }

    private void initGridView() {
        for (int i = 0; i < resIds.length; i++) {
            lists.add(new ShareEntity(names[i], resIds[i], platforms[i]));
        }
        // It is always null on the first call because the constructor clears it beforehand, so the
        // grid gets exactly one adapter over the filled list.
        if (adapter == null) {
            adapter = new GridViewAdapter(context, lists);
            gridView.setAdapter(adapter);
        }
    }

    public void hidePopupWindow() {
        dismiss();
    }

}
