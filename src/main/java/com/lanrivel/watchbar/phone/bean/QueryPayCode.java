package com.lanrivel.watchbar.phone.bean;

/**
 * Returned by PayApiWrapper.queryPayCode.
 */
public class QueryPayCode extends TextBean {
}
