package com.lanrivel.watchbar.phone.bean;

/**
 * Returned by UserApiWrapper.getCreditsInfo.
 */
public class CreditsRecordBean extends TextBean {
}
