/*
 * Mutable holder for one city's weather, kept as text. City, update time, temperature and air
 * quality are all Strings, so a caller that needs a number must parse temperature itself.
 */
package com.lanrivel.watchbar.phone.bean;

/**
 * Weather read by WeatherUtil from the weather XML.
 */
public class WeatherInfo {
    private String city;
    private String updateTime;
    private String temperature;//温度
    private String quality;//空气质量

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
