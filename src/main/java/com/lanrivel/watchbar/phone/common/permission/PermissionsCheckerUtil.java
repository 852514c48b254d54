/*
 * Checks runtime permissions against the application-wide context. When any permission is missing
 * on API 23 or later, it hands the whole array to PermissionsActivity for a result under
 * REQUEST_CODE. chechPermission relies on lacksPermissions, which stops at the first entry that
 * lacksPermission reports as denied.
 */
package com.lanrivel.watchbar.phone.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.lanrivel.watchbar.phone.app.Application;

/**
 * Desc:PermissionsCheckerUtil
 */
public class PermissionsCheckerUtil {
    public static final int REQUEST_CODE = 0;

    /**
     * Returns true at once below API 23, where permissions are granted at install time. A false
     * result means the request screen has been started and the caller should wait for its result.
     */
    public static boolean chechPermission(Activity mContext, String[] PERMISSIONS) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (lacksPermissions(PERMISSIONS)) {
                PermissionsActivity.startActivityForResult(mContext, REQUEST_CODE, PERMISSIONS);
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * 判断是否缺少权限
     */
    public static boolean lacksPermissions(String... permissions) {
        // An empty array skips the loop, so nothing is reported missing.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    private static boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(Application.getInstance(), permission) ==
                PackageManager.PERMISSION_DENIED;
    }
}
