/*
 * Central configuration values: the shared-preferences name, Glide and OkHttp cache sizes and
 * directories, the download path, cache lifetime, pool size, API hosts and the design-screen size
 * used for scaling. The memory sizes cast maxMemory to int before dividing by 20, so a 256 MB heap
 * gives about 12.8 MB. All of these values are computed once, when the class loads.
 */
package com.lanrivel.watchbar.phone.constant;

import com.lanrivel.watchbar.phone.utils.FileUtils;

public class MyConfigConstant {

    //配置文件名称 sp
    public static final String SP_NAME = "evo";
    //glide 缓存大小
    public static final int GLIDE_MEMERY_CACHE_SIZE = (int) Runtime.getRuntime().maxMemory() / 20;
    public static final String GLIDE_CACHE_DIR_NAME = "image_catch";
    /**
     * Built by concatenation at class load, so it keeps whatever getDiskCacheDir returned at that
     * moment, as do the other paths below.
     */
    public static final String GLIDE_CACHE_DIR = FileUtils.getDiskCacheDir() + "/" + GLIDE_CACHE_DIR_NAME;
    /**
     * 50 * 1024 * 1024 is 52,428,800 bytes of disk cache.
     */
    public static final int GLIDE_CACHE_SIZE = 50 * 1024 * 1024;
    //OKhttpcache缓存大小
    public static final int OKHTTP_CACHE_SIZE = 50 * 1024 * 1024;
    //okhttp 内存缓存大小
    public static final int OKHTTP_MEMORYCACHE_SIZE = (int) Runtime.getRuntime().maxMemory() / 20;
    //OKHTTPcache 地址
    public static final String OKHTTP_PATH = FileUtils.getDiskCacheDir() + "/okhttp_cache";

    //文件下载地址
    public static final String DOWNLOAD_PATH = FileUtils.getDiskCacheDir() + "/download_path/";

    //缓存文件过期时长
    public static final long CATCH_TIME = 1000 * 60 * 30;
    //线程池大小
    public static final int POOL_SIZE = 8;



    /**
     * *****************************接口地址**********************************
     */
    //cms接口
    public static final String API_HOST_CMS = "http://cms.example";
    //支付接口及下单接口（签名）
    public static final String API_HOST_PAY = "http://pay.example";

    //用户中心接口
    public static final String API_HOST_USER = "http://vip.example";

    /**
     * *****************************通用配置信息**********************************
     */
    //设计图高度和宽度
    public static final int UI_WIDTH = 720;
    /**
     * The screen size the layouts were designed for, 720 by 1280, with 240 pixels per inch below.
     */
    public static final int UI_HEIGHT = 1280;
    //每寸多少像素
    public static final int UI_PER_DIP = 240;


    public static final int ERROR_DURATION = 2000;
    /**
     * *****************************正议新内容**********************************
     */
    public static final boolean isNew = true;


}
