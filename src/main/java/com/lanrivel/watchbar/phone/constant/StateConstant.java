/*
 * Integer codes for login success, login failure and a login request.
 */
package com.lanrivel.watchbar.phone.constant;

public class StateConstant {
    public static final int LOGIN_SUCCESS = 10001;
    public static final int LOGIN_FAILURE = 10002;
    public static final int REQUEST_LOGIN = 20001;
}
