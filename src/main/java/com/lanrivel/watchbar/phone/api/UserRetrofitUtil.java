package com.lanrivel.watchbar.phone.api;

import com.lanrivel.watchbar.phone.constant.MyConfigConstant;

/**
 * Retrofit of the user centre (MyConfigConstant.API_HOST_USER, or the property watchbar.host.user).
 */
public class UserRetrofitUtil extends RetrofitUtil {
    public UserRetrofitUtil() {
        super("watchbar.host.user", MyConfigConstant.API_HOST_USER);
    }
}
