package com.lanrivel.watchbar.phone.api;

import com.lanrivel.watchbar.phone.constant.MyConfigConstant;

/**
 * Retrofit of the pay server (MyConfigConstant.API_HOST_PAY, or the property watchbar.host.pay).
 */
public class PayRetrofitUtil extends RetrofitUtil {
    public PayRetrofitUtil() {
        super("watchbar.host.pay", MyConfigConstant.API_HOST_PAY);
    }

    /**
     * An error the server reports in its answer; HttpErrorUtil shows its message.
     */
    public static class ApiException extends RuntimeException {
        public String message;

        public ApiException(String message) {
            super(message);
            this.message = message;
        }
    }
}
