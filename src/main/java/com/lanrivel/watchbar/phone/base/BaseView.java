package com.lanrivel.watchbar.phone.base;

/**
 * View of the MVP screens. Every screen hears the minute ticks of NetAndTimeService.
 */
public interface BaseView {
    void onTimeChanged(String timeStr);
}
