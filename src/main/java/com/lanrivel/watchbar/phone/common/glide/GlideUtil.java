/*
 * Loads images into ImageViews through Glide, and every request is bound to the application
 * context, so no request follows an Activity's lifecycle. The remote overloads first read the
 * view's requested size from FitViewUtil and append it to the URL as an imageView2 width/height
 * query, so the server returns an image already resized. The resource, file and GIF overloads pass
 * their model through unchanged. Several overloads show the ProgressBar before the request and
 * hide it from their own RequestListener on success or failure.
 */
package com.lanrivel.watchbar.phone.common.glide;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanrivel.watchbar.phone.R;
import com.lanrivel.watchbar.phone.app.Application;
import com.lanrivel.watchbar.phone.common.andbase.FitViewUtil;
import com.lanrivel.watchbar.phone.utils.RotateUtil;
import com.lanrivel.watchbar.phone.utils.Utils;

public class GlideUtil {

    /**
     * Sized remote load with the caller's listener. No placeholder, error image or disk-cache
     * strategy is set here, so Glide's defaults apply.
     */
    public static void loadPic(String url,ImageView iv,ProgressBar pb,RequestListener listener){


        int viewHeight=FitViewUtil.getRequestImageHeight(iv);
        int viewWidth=FitViewUtil.getRequestImageWidth(iv);
        // For a view requesting 300 by 200, "a.jpg" becomes "a.jpg?imageView2/0/w/300/h/200".
        // Because the size is part of the model string, each distinct view size is cached under
        // its own key.
        String pic2Url=url+
                "?imageView2/0"+
                "/w/"+viewWidth+
                "/h/"+viewHeight;
        Glide.with(Application.getInstance())
                .load(pic2Url)
                .listener(listener)
                .into(iv);


    }

    /**
     * Loads a local file path with both memory and disk caching skipped. The file is decoded
     * afresh on every call, so a file rewritten under the same path shows its new content.
     */
    public static void loadPicFromDisk(String file_path ,final ImageView iv
            , ProgressBar pb , RequestListener listener){

        // pb may be null. When given, it is shown here, and this overload adds no callback of its
        // own, so only the supplied listener learns when loading ends.
        if (pb!=null){
            pb.setVisibility(View.VISIBLE);
        }
        // A 0.3-scale thumbnail request runs alongside the full one, so a small version can appear
        // first. dontAnimate swaps the loading placeholder for the result without a fade.
        Glide.with(Application.getInstance())
                .load(file_path)
                .error(R.mipmap.load_error)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)//禁用掉Glide的磁盘缓存
                .placeholder(R.mipmap.loading_nomal)
                .dontAnimate()
                .thumbnail(0.3f)
                .listener(listener)
                .into(iv);
    }

    /**
     * Sized remote load that manages the progress bar itself: it is shown before the request, and
     * the inner listener hides it on both success and failure.
     */
    public static void loadPic(String url, final ImageView iv
            , final ProgressBar pb){

        int viewHeight=FitViewUtil.getRequestImageHeight(iv);
        int viewWidth=FitViewUtil.getRequestImageWidth(iv);
        String pic2Url=url+
                "?imageView2/0"+
                "/w/"+viewWidth+
                "/h/"+viewHeight;
        if (pb!=null){
            pb.setVisibility(View.VISIBLE);
        }
        // RESULT stores the decoded, resized image on disk rather than the downloaded bytes, so a
        // later load of the same URL and size skips the download and the resize.
        Glide.with(Application.getInstance())
                .load(pic2Url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (pb!=null){
                            pb.setVisibility(View.GONE);
                        }
                        // Returning false leaves Glide's own failure handling in place; this
                        // listener only hides pb.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (pb!=null){
                            pb.setVisibility(View.GONE);
                        }
                        // Returning false lets Glide put the loaded drawable into iv as usual.
                        return false;
                    }
                })
                .into(iv);


    }

    /**
     * Same as the overload above, plus a placeholder resource shown in iv while the request runs.
     */
    public static void loadPic(int place_pic, String url, final ImageView iv, final ProgressBar pb){

        int viewHeight=FitViewUtil.getRequestImageHeight(iv);
        int viewWidth=FitViewUtil.getRequestImageWidth(iv);
        String pic2Url=url+
                "?imageView2/0"+
                "/w/"+viewWidth+
                "/h/"+viewHeight;
        if (pb!=null){
            pb.setVisibility(View.VISIBLE);
        }
        // dontAnimate comes after crossFade and replaces its animation, so the image appears
        // without a fade.
        Glide.with(Application.getInstance())
                .load(pic2Url)
                .crossFade()
                .placeholder(place_pic)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (pb!=null){
                            pb.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (pb!=null){
                            pb.setVisibility(View.GONE);
                        }
                        return false;
                    }
                })
                .into(iv);


    }

    /**
     * Placeholder plus the caller's listener, with no progress handling. The (String, int)
     * parameter order is what tells it apart from the (int, String) overload that manages pb.
     */
    public static void loadPic(String url,int place_pic, final ImageView iv, RequestListener listener){

        int viewHeight=FitViewUtil.getRequestImageHeight(iv);
        int viewWidth=FitViewUtil.getRequestImageWidth(iv);
        String pic2Url=url+
                "?imageView2/0"+
                "/w/"+viewWidth+
                "/h/"+viewHeight;
        Glide.with(Application.getInstance())
                .load(pic2Url)
                .crossFade()
                .placeholder(place_pic)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .listener(listener)
                .into(iv);


    }

    /**
     *
     * @param rotate_x X轴旋转角度
     * @param rotate_y Y轴旋转角度
     * @param rotate_z Z轴旋转角度
     * @param place_pic 加载图片过程中占位图
     */
    public static void loadPic(final int rotate_x, final int rotate_y, final int rotate_z
            , int place_pic, String url
            , final ImageView iv, final ProgressBar pb){

        int viewHeight=FitViewUtil.getRequestImageHeight(iv);
        int viewWidth=FitViewUtil.getRequestImageWidth(iv);
        String pic2Url=url+
                "?imageView2/0"+
                "/w/"+viewWidth+
                "/h/"+viewHeight;
        if (pb!=null){
            pb.setVisibility(View.VISIBLE);
        }
        // The request matches the placeholder overload, except that the success callback below
        // displays the image itself after rotating it.
        Glide.with(Application.getInstance())
                .load(pic2Url)
                .crossFade()
                .placeholder(place_pic)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (pb!=null){
                            pb.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (pb!=null){
                            pb.setVisibility(View.GONE);
                        }

                        //设置图片的旋转角度
                        Bitmap resourse_bitmap= Utils.drawableToBitmap(resource.getCurrent());

                        // The drawable's current state is turned into a bitmap, which RotateUtil
                        // then rotates by the three angles given by the caller.
                        Bitmap rotateBitmap= RotateUtil.getRotateBitmap(resourse_bitmap,rotate_x,rotate_y,rotate_z);

                        iv.setImageBitmap(rotateBitmap);

                        // Returning true tells Glide the resource has been handled, so Glide does
                        // not overwrite iv with the unrotated drawable, and the rotated bitmap set
                        // just above stays.
                        return true;
                    }
                })
                .into(iv);

    }


    /**
     * Loads an Android resource id, keeping the result out of the memory cache and showing
     * load_error if decoding fails.
     */
    public static void loadPic(Integer res_id, final ImageView iv, ProgressBar pb){

        Glide.with(Application.getInstance())
                .load(res_id)
                .error(R.mipmap.load_error)
                .skipMemoryCache(true)
                .into(iv);
    }

    /**
     * Resource load reporting to the caller's listener. No error image is set, and dontAnimate
     * shows the result without a fade.
     */
    public static void loadPic(Integer res_id, final ImageView iv, ProgressBar pb
            ,RequestListener listener){

        Glide.with(Application.getInstance())
                .load(res_id)
                .listener(listener)
                .skipMemoryCache(true)
                .dontAnimate()
                .into(iv);

    }

    /**
     * width and height are design-size values. Each is rescaled for this screen along its own axis
     * by FitViewUtil.scaleValue, then passed to override, so Glide decodes to exactly that size
     * instead of the view's measured size.
     */
    public static void loadPic(int width, int height, Integer res_id, final ImageView iv, ProgressBar pb
            ,RequestListener listener){
        width=FitViewUtil.scaleValue(Application.getInstance(),width,FitViewUtil.TYPE_WIDTH);
        height=FitViewUtil.scaleValue(Application.getInstance(),height,FitViewUtil.TYPE_HEIGHT);
        Glide.with(Application.getInstance())
                .load(res_id)
                .override(width,height)
                .skipMemoryCache(true)
                .dontAnimate()
                .into(iv);

    }

    /**
     * Resource load that shows place_pic while decoding and load_error on failure.
     */
    public static void loadPic(int place_pic,Integer res_id, final ImageView iv, ProgressBar pb){

        Glide.with(Application.getInstance())
                .load(res_id)
                .error(R.mipmap.load_error)
                .placeholder(place_pic)
                .dontAnimate()
                .skipMemoryCache(true)
                .into(iv);
    }

    /**
     * Loads an animated GIF from the given string. Because of asGif, data that is not a GIF fails
     * the request and load_error is shown.
     */
    public static void loadGif(String res_id, final ImageView iv , final ProgressBar pb){

        if (pb!=null){
            pb.setVisibility(View.VISIBLE);
        }
        // SOURCE keeps the original bytes on disk, which GIF playback decodes frame by frame.
        // centerCrop fills the view and crops whatever overflows.
        Glide.with(Application.getInstance())
                .load(res_id)
                .asGif()
                .error(R.mipmap.load_error)
                .dontAnimate()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GifDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                        if (pb!=null){
                            pb.setVisibility(View.GONE);
                        }
                        // As in the static-image overloads, returning false leaves display and
                        // error handling to Glide; the listener only hides pb.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (pb!=null){
                            pb.setVisibility(View.GONE);
                        }
                        return false;
                    }
                })
                .into(iv);

    }
}
