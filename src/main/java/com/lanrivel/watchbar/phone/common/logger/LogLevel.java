package com.lanrivel.watchbar.phone.common.logger;

/**
 * Declaration order sets the ordinals: FULL is 0, NONE is 1.
 */
public enum LogLevel {

  /**
   * Logs request and response headers.
   * 记录请求和响应头
   */
  FULL,

  /** No logs. */
  NONE,

}
