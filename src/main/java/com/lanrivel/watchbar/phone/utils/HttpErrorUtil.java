/*
 * Maps a Throwable from a network call to the message string shown for it. An ApiException yields
 * its message field. An HttpException yields a fixed text for status 504 or 502 and its own
 * message for any other status. Every other throwable, timeouts and failed connections included,
 * keeps getMessage(), which may be null.
 */
package com.lanrivel.watchbar.phone.utils;

import com.lanrivel.watchbar.phone.api.PayRetrofitUtil;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import retrofit2.adapter.rxjava.HttpException;

public class HttpErrorUtil {

    public static String getError(Throwable e) {
        String strErr = e.getMessage();
        if (e instanceof PayRetrofitUtil.ApiException) {
            PayRetrofitUtil.ApiException exception = (PayRetrofitUtil.ApiException) e;
            strErr = exception.message;
        } else if (e instanceof SocketTimeoutException ||e instanceof ConnectException) {
            // 超时或连接失败时保留原始异常信息
        } else if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            // Only gateway timeout (504) and bad gateway (502) get fixed texts; a 404, for
            // example, falls to default and returns the exception's message.
            switch (exception.code()) {
                case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                    strErr = "网络不给力";
                    break;
                case HttpURLConnection.HTTP_BAD_GATEWAY:
                    strErr = "服务器异常，请稍后再试";
                    break;
                default:
                    strErr = exception.getMessage();
            }
        }
        return strErr;
    }
}
