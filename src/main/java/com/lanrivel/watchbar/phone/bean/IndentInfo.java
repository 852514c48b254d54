package com.lanrivel.watchbar.phone.bean;

/**
 * Returned by UserApiWrapper.getIndentInfo.
 */
public class IndentInfo extends TextBean {
}
