package com.lanrivel.watchbar.phone.bean;

/**
 * Returned by UserApiWrapper.queryGoods.
 */
public class GoodsInfo extends TextBean {
}
