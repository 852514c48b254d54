package com.lanrivel.watchbar.phone.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Opens files with the system's apps.
 */
public class OpenFileUtil {

    /**
     * Opens the package installer on the APK at path. The app targets SDK 23, so a file Uri is
     * allowed.
     */
    public static void installApk(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
