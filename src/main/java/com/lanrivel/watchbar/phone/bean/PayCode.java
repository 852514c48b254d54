package com.lanrivel.watchbar.phone.bean;

/**
 * Returned by PayApiWrapper.getPayCode and UserApiWrapper.getPayCode.
 */
public class PayCode extends TextBean {
}
