package com.lanrivel.watchbar.phone.bean;

/**
 * Returned by UserApiWrapper.twoCodeLogin.
 */
public class TwoCodeLoginBean extends TextBean {
}
