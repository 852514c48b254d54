package com.lanrivel.watchbar.phone.bean;

/**
 * Returned by UserApiWrapper.getExpenseRecord.
 */
public class ConsumptionRecordsBean extends TextBean {
}
