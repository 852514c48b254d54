package com.lanrivel.watchbar.phone.bean;

import com.lanrivel.watchbar.phone.constant.MyConfigConstant;

/**
 * Base of every response bean. The creation time is a plain field, so Gson writes it to the disk
 * cache and reads it back; a bean fresh from the server gets the time it was made.
 */
public class TextBean {
    //创建时间
    private long createTime = System.currentTimeMillis();

    /**
     * 是否过期：存在时间超过 CATCH_TIME
     */
    public boolean isExpire() {
        return System.currentTimeMillis() - createTime > MyConfigConstant.CATCH_TIME;
    }
}
