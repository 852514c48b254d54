/*
 * Boots the app as Robolectric boots it from the manifest and checks what Application's startup
 * leaves behind: the three API wrappers, the notes-db database with its three tables, the download
 * directory and a started NetAndTimeService. It then resolves the launcher intent and builds
 * SplashActivity from it to check that the launch screen inflates.
 */
package com.lanrivel.watchbar.phone.app;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrivel.watchbar.phone.R;
import com.lanrivel.watchbar.phone.constant.MyConfigConstant;
import com.lanrivel.watchbar.phone.service.NetAndTimeService;
import com.lanrivel.watchbar.phone.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAsAndroidStartsIt() {
        // Robolectric has already created the manifest's Application and run its onCreate before
        // the test method starts, so everything checked below is startup state.
        Application app = (Application) RuntimeEnvironment.getApplication();
        assertNotNull(Application.getCmsApiWrapper());
        assertNotNull(Application.getPayApiWrapper());
        assertNotNull(Application.getUserApiWrapper());

        Set<String> tables = new HashSet<>();
        // Flags 0 is OPEN_READWRITE; opening by path checks that the file exists where
        // getDatabasePath puts it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("notes-db").getPath(), null, 0);
        // sqlite_master lists every table, so containsAll tolerates any extra tables the schema
        // adds.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"})) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        assertTrue(tables.toString(), tables.containsAll(java.util.Arrays.asList("DOWNLOAD_APP_ENTITY", "DOWNLOAD_VODENTITY", "VOD")));
        assertTrue(new File(MyConfigConstant.DOWNLOAD_PATH).isDirectory());
        // getNextStartedService takes the oldest started-service intent, so NetAndTimeService must
        // be the first service started.
        assertEquals(NetAndTimeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // setup() drives create, start, post-create and resume, so the view lookup sees the
        // inflated layout.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertNotNull(splash.findViewById(R.id.splash_main));
    }
}
