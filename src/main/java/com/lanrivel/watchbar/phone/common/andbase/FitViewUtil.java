package com.lanrivel.watchbar.phone.common.andbase;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivel.watchbar.phone.constant.MyConfigConstant;

/**
 * Fits screens designed at UI_WIDTH x UI_HEIGHT px (UI_PER_DIP dpi) to the device screen.
 * Types: 0 along the width, 1 along the height, 2 for text (the smaller of the two).
 */
public class FitViewUtil {

    public static final int TYPE_WIDTH = 0;
    public static final int TYPE_HEIGHT = 1;
    public static final int TYPE_TEXT = 2;

    /**
     * Scales the sizes, margins, paddings and text sizes of root and everything below it. The
     * layout's dp/sp values arrive as device px, so each is first taken back to design px
     * (UI_PER_DIP / densityDpi) and then scaled to the screen. Null root does nothing.
     */
    public static void scaleContentView(ViewGroup root) {
        if (root == null) {
            return;
        }
        Context context = root.getContext();
        float toDesign = MyConfigConstant.UI_PER_DIP
                / (float) context.getResources().getDisplayMetrics().densityDpi;
        scaleView(root, toDesign * factor(context, TYPE_WIDTH),
                toDesign * factor(context, TYPE_HEIGHT), toDesign * factor(context, TYPE_TEXT));
    }

    /**
     * One design px value scaled along the width (0), the height (1) or for text (2).
     */
    public static int scaleValue(Context context, float value, int type) {
        return round(value * factor(context, type), value);
    }

    public static int getRequestImageWidth(ImageView iv) {
        return requestSize(iv, true);
    }

    public static int getRequestImageHeight(ImageView iv) {
        return requestSize(iv, false);
    }

    // design px -> device px factor
    private static float factor(Context context, int type) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float w = dm.widthPixels / (float) MyConfigConstant.UI_WIDTH;
        float h = dm.heightPixels / (float) MyConfigConstant.UI_HEIGHT;
        return type == TYPE_WIDTH ? w : type == TYPE_HEIGHT ? h : Math.min(w, h);
    }

    // rounds, keeping a non-zero source value at least 1 in magnitude
    private static int round(float scaled, float source) {
        int r = Math.round(scaled);
        if (r == 0 && source != 0) {
            r = source > 0 ? 1 : -1;
        }
        return r;
    }

    private static void scaleView(View view, float fw, float fh, float ft) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // only fixed sizes; MATCH_PARENT and WRAP_CONTENT are negative
            if (lp.width > 0) {
                lp.width = round(lp.width * fw, lp.width);
            }
            if (lp.height > 0) {
                lp.height = round(lp.height * fh, lp.height);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.leftMargin = round(mlp.leftMargin * fw, mlp.leftMargin);
                mlp.rightMargin = round(mlp.rightMargin * fw, mlp.rightMargin);
                mlp.topMargin = round(mlp.topMargin * fh, mlp.topMargin);
                mlp.bottomMargin = round(mlp.bottomMargin * fh, mlp.bottomMargin);
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(round(view.getPaddingLeft() * fw, view.getPaddingLeft()),
                round(view.getPaddingTop() * fh, view.getPaddingTop()),
                round(view.getPaddingRight() * fw, view.getPaddingRight()),
                round(view.getPaddingBottom() * fh, view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * ft);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleView(group.getChildAt(i), fw, fh, ft);
            }
        }
    }

    // laid out size, else the fixed layout size, else the measured size, else the screen's
    private static int requestSize(ImageView iv, boolean width) {
        int size = width ? iv.getWidth() : iv.getHeight();
        if (size > 0) {
            return size;
        }
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        if (lp != null && (width ? lp.width : lp.height) > 0) {
            return width ? lp.width : lp.height;
        }
        size = width ? iv.getMeasuredWidth() : iv.getMeasuredHeight();
        if (size > 0) {
            return size;
        }
        DisplayMetrics dm = iv.getContext().getResources().getDisplayMetrics();
        return width ? dm.widthPixels : dm.heightPixels;
    }
}
