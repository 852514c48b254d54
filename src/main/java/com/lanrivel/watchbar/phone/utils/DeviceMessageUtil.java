package com.lanrivel.watchbar.phone.utils;

import com.lanrivel.watchbar.phone.app.Application;

/**
 * Facts about this app on the device.
 */
public class DeviceMessageUtil {

    public static String getPackageName() {
        return Application.getInstance().getPackageName();
    }
}
