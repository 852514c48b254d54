/*
 * Shared download constants: install-state codes, the numeric stages of a download task, and
 * Chinese text labels.
 */
package com.lanrivel.watchbar.phone.common.download;

public class DownloadStatus {
  /**
   * Install-state codes; their values overlap the stage codes below, so a value means nothing
   * without knowing which set it came from.
   */
  public static final int NOT_INSTALLED = 0, INSTALLED_CANUPDATE = 1,
      INSTALLED_NEWEST = 2;

  /**
   * The only negative stage, set apart from the 0 to 6 range.
   */
  public static final int DOWNLOAD_STATUS_INIT = -1;
  public static final int DOWNLOAD_STATUS_PREPARE = 0; // 准备
  public static final int DOWNLOAD_STATUS_START = 1; // 开始下载
  public static final int DOWNLOAD_STATUS_DOWNLOADING = 2; // 下载中
  public static final int DOWNLOAD_STATUS_CANCEL = 3; // 取消
  public static final int DOWNLOAD_STATUS_ERROR = 4; // 错误
  public static final int DOWNLOAD_STATUS_COMPLETED = 5; // 完成
  public static final int DOWNLOAD_STATUS_PAUSE = 6; // 暂停

  /**
   * Display strings, not linked to any code in this class.
   */
  public static final String OPEN = "打开";
  public static final String DOWNLOAD_COMPLETED = "已下载";
  public static final String UPDATE = "立即更新";
  public static final String CANCLE = "取消";
  public static final String INSTALL = "立即安装";
  public static final String DOWNLOAD = "下载";
  public static final String PAUSE = "暂停";
  public static final String CONTINUE = "继续";
  public static final String ISNEWEST = "已是最新版本";
  public static final String COMPLETE = "完成";
  public static final String TRYAGAIN = "重试";
  public static final String CONNECTING = "正在链接....";
}
