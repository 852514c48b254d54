package com.lanrivel.watchbar.phone.constant;

/**
 * 描述:播放器的常量类
 */
public class PlayerConstant {
    /**
     * 大片类型:单集
     */
    public static final int MOVIE_TYPE_SINGLE = 0;
    /**
     * 大片类型:连续剧
     */
    public static final int MOVIE_TYPE_SERIES = 1;
    /**
     * 视频类型: 直播
     */
    public static final int VIDEO_TYPE_LIVE = 0;
    //视频类型:点播
    public static final int VIDEO_TYPE_VOD = 1;
    /**
     * 显示模式: VR
     */
    public static final int DISPLAY_MODE_VR = 0;
    /**
     * 显示模式: 3D
     */
    public static final int DISPLAY_MODE_3D = 1;
    //显示模式: 2D
    public static final int DISPLAY_MODE_2D = 2;
    /**
     * 清晰度: 标清
     */
    public static final int DEFINITION_BQ = 2;
    //清晰度: 高清
    public static final int DEFINITION_GQ = 1;
    //清晰度: 超清
    public static final int DEFINITION_CQ = 0;

    /**
     * 启动app时是否第一次播放
     */
    public static final String IS_PLAY_FIRST = "IsPlayFirst";
    /**
     * 本地缓存的播放地址
     */
    public static final String LOCAL_PLAY_URL = "LocalPlayURL";
}
