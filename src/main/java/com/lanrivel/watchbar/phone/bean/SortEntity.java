package com.lanrivel.watchbar.phone.bean;

/**
 * Returned by CMSApiWrapper.getSecondSortsList.
 */
public class SortEntity extends TextBean {
}
