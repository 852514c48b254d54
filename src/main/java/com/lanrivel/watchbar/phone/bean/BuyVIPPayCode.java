package com.lanrivel.watchbar.phone.bean;

/**
 * Returned by UserApiWrapper.getBuyVIPPayMsg.
 */
public class BuyVIPPayCode extends TextBean {
}
