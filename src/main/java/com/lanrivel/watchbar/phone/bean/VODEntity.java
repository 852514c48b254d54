package com.lanrivel.watchbar.phone.bean;

/**
 * Returned by CMSApiWrapper.getRecommendList, getFirstPageDataR/L, getVodList, search, hotSearch and getCollection.
 */
public class VODEntity extends TextBean {
}
