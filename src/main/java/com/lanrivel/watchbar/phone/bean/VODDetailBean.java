package com.lanrivel.watchbar.phone.bean;

/**
 * Returned by CMSApiWrapper.queryVODById.
 */
public class VODDetailBean extends TextBean {
}
