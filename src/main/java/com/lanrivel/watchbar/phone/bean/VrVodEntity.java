package com.lanrivel.watchbar.phone.bean;

/**
 * Returned by CMSApiWrapper.getVrVodList.
 */
public class VrVodEntity extends TextBean {
}
