package com.lanrivel.watchbar.phone.api;

import com.lanrivel.watchbar.phone.constant.MyConfigConstant;

/**
 * Retrofit of the CMS server (MyConfigConstant.API_HOST_CMS, or the property watchbar.host.cms).
 */
public class CMSRetrofitUtil extends RetrofitUtil {
    public CMSRetrofitUtil() {
        super("watchbar.host.cms", MyConfigConstant.API_HOST_CMS);
    }
}
