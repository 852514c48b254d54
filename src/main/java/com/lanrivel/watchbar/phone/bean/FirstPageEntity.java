package com.lanrivel.watchbar.phone.bean;

/**
 * Returned by CMSApiWrapper.getFirstPageData.
 */
public class FirstPageEntity extends TextBean {
}
