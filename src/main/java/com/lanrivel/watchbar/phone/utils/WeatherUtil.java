/*
 * Parses a weather XML stream as UTF-8 with a pull parser and copies the text of the city,
 * updatetime, wendu and quality elements into a new WeatherInfo.
 */
package com.lanrivel.watchbar.phone.utils;

import android.util.Xml;

import com.lanrivel.watchbar.phone.bean.WeatherInfo;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class WeatherUtil {
    public static WeatherInfo handleWeatherResponse(InputStream inputStream) {
        WeatherInfo weatherInfo = new WeatherInfo();
        // Any exception ends parsing silently, so the caller gets a WeatherInfo holding only the
        // fields read before the failure, possibly none.
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            String nodeName;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        nodeName = xmlPullParser.getName();
                        // Other tags are passed over, and if a tag appears more than once, the
                        // last text read wins. nextText leaves the parser on the element's end
                        // tag, so the following next() continues after it.
                        switch (nodeName) {
                            case "city":
                                weatherInfo.setCity(xmlPullParser.nextText());
                                break;
                            case "updatetime":
                                weatherInfo.setUpdateTime(xmlPullParser.nextText());
                                break;
                            case "wendu":
                                weatherInfo.setTemperature(xmlPullParser.nextText());
                                break;
                            case "quality":
                                weatherInfo.setQuality(xmlPullParser.nextText());
                                break;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
        }

        return weatherInfo;
    }
}
