package com.lanrivel.watchbar.phone.bean;

/**
 * Returned by PayApiWrapper.loadWeather.
 */
public class Weather extends TextBean {
}
