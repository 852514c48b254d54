/*
 * Draws an ImageView clipped to a four-sided shape and overlays a slanted label band along its
 * bottom edge. Each corner is the matching view corner shifted by offsets read from XML attributes
 * and scaled with FitViewUtil in init. onDraw sets the clip, lets the superclass draw the image
 * inside it, then fills the band and draws one line of text rotated to the slope of the bottom
 * edge. setmTextContent shortens long text for drawing but keeps the full string for
 * getmTextContent.
 */
package com.lanrivel.watchbar.phone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.lanrivel.watchbar.phone.R;
import com.lanrivel.watchbar.phone.common.andbase.FitViewUtil;

/**
 * 用于绘制裁剪形状的class
 */
public class CutImageView extends android.support.v7.widget.AppCompatImageView {

    /**
     * Rebuilt on every onDraw from the current width, height and corner offsets.
     */
    private Path cut_path;
    //绘制文本区域的path
    private Path mTextPath = new Path();
    //绘制背景的画笔
    private Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //文本颜色
    private int mTextColor;
    //用于绘制文本的画笔
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //文本字体大小
    private float mTextSize;
    //文本背景颜色
    private int mBackgroundColor;
    //设置的文本
    private String mTextContent;
    /**
     * Untruncated text from the last non-null setmTextContent call, returned by getmTextContent.
     */
    private String real_text;
    //文本内边距
    private float mPadding;
    //最多显示文字个数
    private int max_num = 16;
    //矩形文本框的高度
    private int textViewHeight;
    /**
     * Corner offsets are added to the base corner: left x to 0, right x to the width, top y to 0
     * and bottom (b_) y to the height. Without attributes they all stay 0, so the clip is the full
     * view rectangle.
     */
    private int offset_left_x;
    private int offset_left_y;
    private int offset_right_x;
    private int offset_right_y;
    private int offset_b_left_x;
    private int offset_b_left_y;
    private int offset_b_right_x;
    private int offset_b_right_y;
    /**
     * A value of 1 negates the text rotation angle; any other value, including the default 2,
     * keeps it positive.
     */
    private int rotate_direction;
    private Paint cut_paint = new Paint();
    private int state = -1;
    private final int START = 1;
    private Matrix matrix;

    public CutImageView(Context context) {
        super(context);
        init(context, null);
    }

    public CutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CutImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        // Canvas.clipPath is not supported on hardware-accelerated canvases before API 18, so a
        // software layer keeps the cut shape working there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CutImageView);
            offset_left_x = a.getInt(R.styleable.CutImageView_offset_left_x, 0);
            offset_left_y = a.getInt(R.styleable.CutImageView_offset_left_y, 0);
            offset_right_x = a.getInt(R.styleable.CutImageView_offset_right_x, 0);
            offset_right_y = a.getInt(R.styleable.CutImageView_offset_right_y, 0);
            offset_b_left_x = a.getInt(R.styleable.CutImageView_offset_b_left_x, 0);
            offset_b_left_y = a.getInt(R.styleable.CutImageView_offset_b_left_y, 0);
            offset_b_right_x = a.getInt(R.styleable.CutImageView_offset_b_right_x, 0);
            offset_b_right_y = a.getInt(R.styleable.CutImageView_offset_b_right_y, 0);
            mTextContent = a.getString(R.styleable.CutImageView_real_text);
            // A missing attribute gives null, which the setter ignores, so mTextContent stays null
            // and no text is drawn.
            setmTextContent(mTextContent);
            mTextColor = a.getColor(R.styleable.CutImageView_real_text_color, Color.parseColor("#ffffff"));
            mTextSize = a.getDimension(R.styleable.CutImageView_real_text_size, 24);
            mBackgroundColor = a.getColor(R.styleable.CutImageView_bg_color, Color.parseColor("#FF4081"));
            mPadding = a.getDimension(R.styleable.CutImageView_left_padding, 5);
            // The height is read as a plain int, not a dimension, and is scaled as a height below.
            textViewHeight = a.getInt(R.styleable.CutImageView_textView_height, 20);
            rotate_direction = a.getInt(R.styleable.CutImageView_rotate_direction, 2);

            // Horizontal offsets scale by width and vertical ones by height, so the shape keeps
            // its proportions on other screens.
            offset_left_x = FitViewUtil.scaleValue(getContext(), offset_left_x, FitViewUtil.TYPE_WIDTH);
            offset_right_x = FitViewUtil.scaleValue(getContext(), offset_right_x, FitViewUtil.TYPE_WIDTH);
            offset_b_left_x = FitViewUtil.scaleValue(getContext(), offset_b_left_x, FitViewUtil.TYPE_WIDTH);
            offset_b_right_x = FitViewUtil.scaleValue(getContext(), offset_b_right_x, FitViewUtil.TYPE_WIDTH);
            offset_left_y = FitViewUtil.scaleValue(getContext(), offset_left_y, FitViewUtil.TYPE_HEIGHT);
            offset_right_y = FitViewUtil.scaleValue(getContext(), offset_right_y, FitViewUtil.TYPE_HEIGHT);
            offset_b_left_y = FitViewUtil.scaleValue(getContext(), offset_b_left_y, FitViewUtil.TYPE_HEIGHT);
            offset_b_right_y = FitViewUtil.scaleValue(getContext(), offset_b_right_y, FitViewUtil.TYPE_HEIGHT);
            mTextSize = FitViewUtil.scaleValue(getContext(), mTextSize, FitViewUtil.TYPE_TEXT);
            mPadding = FitViewUtil.scaleValue(getContext(), mPadding, FitViewUtil.TYPE_TEXT);
            textViewHeight = FitViewUtil.scaleValue(getContext(), textViewHeight, FitViewUtil.TYPE_HEIGHT);

            a.recycle();
        }
        cut_paint.setAntiAlias(true);
        // Center alignment makes the x passed to drawText the middle of the text, not its left
        // edge.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is set before super.onDraw and never restored, so the image, the band and the
        // text are all confined to the cut shape.
        onDrawCutImgae(canvas);
        super.onDraw(canvas);
        onDrawTextView(canvas);
    }

    private void onDrawCutImgae(Canvas canvas){
        int width = getWidth();
        int height = getHeight();
        cut_path = new Path();
        // Corners go top-left, top-right, bottom-right, bottom-left. With width 200, height 100
        // and offset_b_right_y -20, the bottom-right corner is (200, 80), so the bottom edge rises
        // to the right.
        cut_path.moveTo(offset_left_x,offset_left_y);
        cut_path.lineTo(offset_right_x + width,offset_right_y);
        cut_path.lineTo(offset_b_right_x + width,offset_b_right_y + height);
        cut_path.lineTo(offset_b_left_x,offset_b_left_y + height);
        cut_path.lineTo(offset_left_x,offset_left_y);
        cut_path.close();
        // REPLACE discards any clip already on the canvas instead of intersecting with it.
        canvas.clipPath(cut_path, Region.Op.REPLACE);
    }


    /**
     * 绘制文本布局
     * @param canvas
     */
    private void onDrawTextView(Canvas canvas){
        //背景
        onDrawTextViewBg(canvas);
        //绘制文字
        onDrawText(canvas);
    }

    /**
     * 绘制文本
     * @param canvas
     */
    private void onDrawText(Canvas canvas){
        //设置文本画笔的各种属性
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);

        //文字高度
        float top = mTextPaint.descent() - mTextPaint.ascent();

        int width = getWidth();

        float rotate_degree = getDegree();


        drawText(width, rotate_degree, canvas, top, false);

    }

    private float getDegree(){
        // Slope of the bottom edge, taken from the bottom-left offset when it is non-zero, else
        // the bottom-right one. Offset 20 over width 200 gives atan(0.1), about 5.71 degrees.
        float a_b = (Math.abs(offset_b_left_y) > 0 ? Math.abs(offset_b_left_y) : Math.abs(offset_b_right_y))
                / (float)getWidth();
        float degrees = (float) (Math.atan(a_b) * 180 / Math.PI);
        if(rotate_direction == 1){
            degrees = -degrees;
        }
        return degrees;
    }

    /**
     * 绘制文本背景，动态绘制四边形闭合的path
     * @param canvas
     */
    private void onDrawTextViewBg(Canvas canvas){
        int width = getWidth();
        int height = getHeight();
        mTextPath.reset();

        // The band is textViewHeight tall and each side is shifted by its own bottom offset, so
        // its top edge runs parallel to the slanted bottom edge.
        mTextPath.moveTo(offset_b_left_x, height + offset_b_left_y - textViewHeight);
        mTextPath.lineTo(offset_b_right_x + width,height - textViewHeight + offset_b_right_y);
        mTextPath.lineTo(offset_b_right_x + width,offset_b_right_y + height);
        mTextPath.lineTo(offset_b_left_x, offset_b_left_y + height);
        //第4个点与第1个点重合，不能省略，不然会出现缺失一条边
        mTextPath.lineTo(offset_b_left_x, height + offset_b_left_y - textViewHeight);
        mTextPath.close();

        //绘制背景颜色及样式
        mBackgroundPaint.setColor(mBackgroundColor);
        // Drawn after super.onDraw, so the band covers the lower part of the image.
        canvas.drawPath(mTextPath,mBackgroundPaint);
    }

    /**
     * 绘制文本内容，按底边倾斜角度旋转后单行居中显示
     * @param width 布局宽度
     * @param canvas
     * @param top 文字高度
     */
    private void drawText(int width, float degrees, Canvas canvas, float top, boolean isTop){
        // save and restore keep the rotation from affecting anything drawn later on this canvas.
        canvas.save();
        // Pivoting at the bottom-left corner lets the text follow the bottom edge's slope from
        // that corner.
        canvas.rotate(degrees, offset_b_left_x, offset_b_left_y + getHeight());
        int textViewLeftPadding_bg = getPaddingLeft();
        //文本的中心点
        int textMiddlePoint_bg = textViewLeftPadding_bg + (width - textViewLeftPadding_bg - getPaddingRight()) / 2;

        // Baseline: top of the band at the left edge, plus half the padding (integer division, so
        // 5 gives 2), plus the text height. With height 100, band 30, offset 0, padding 6 and text
        // height 20: 100 - 30 + 3 + 20 = 93.
        int startYPosition_bg = (int) (getHeight() - textViewHeight + offset_b_left_y + (int)mPadding / 2 + top);

        if (mTextContent != null) {
            canvas.drawText(mTextContent, textMiddlePoint_bg, startYPosition_bg, mTextPaint);
        }
        canvas.restore();
    }

    /**
     * 设置要显示的text内容，超过最大长度时截断并以"..."结尾
     * @param mTextContent
     */
    public void setmTextContent(String mTextContent) {
        // A null argument is ignored, so the previous text and real_text are kept.
        if(mTextContent != null){
            real_text = mTextContent;
            if(mTextContent.length() > max_num){
                // A 20-character string becomes its first 14 characters plus "...", 17 characters
                // in all.
                this.mTextContent = mTextContent.substring(0, max_num - 2) + "...";
            }else this.mTextContent = mTextContent;
            invalidate();
        }
    }

    public String getmTextContent() {
        // Returns the untruncated string, or null if no non-null text has been set.
        return real_text;
    }
}
