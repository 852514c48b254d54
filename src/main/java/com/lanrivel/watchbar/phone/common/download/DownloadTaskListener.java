/*
 * Callback interface that a download task reports through, with one method per stage plus error
 * codes passed to onError.
 */
package com.lanrivel.watchbar.phone.common.download;

public interface DownloadTaskListener {
  void onPrepare(BaseDownloadTask task);

  void onStart(BaseDownloadTask task);

  void onDownloading(BaseDownloadTask task);

  void onCancel(BaseDownloadTask task);

  void onPause(BaseDownloadTask task);

  void onError(BaseDownloadTask task, int code);

  void onCompleted(BaseDownloadTask task);
  
  void hasPaused(BaseDownloadTask task);
  
  /**
   * These error codes are negative, so they stay distinct from the stage codes.
   */
  public static final int DOWNLOAD_ERROR_FILE_NOT_FOUND = -1;

  public static final int DOWNLOAD_ERROR_IO_ERROR = -2;
}
