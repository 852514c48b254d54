package com.lanrivel.watchbar.phone.bean;

/**
 * Returned by UserApiWrapper.queryOrder.
 */
public class OrderBean extends TextBean {
}
