/*
 * Application subclass that, in onCreate, publishes itself as a static instance, builds one shared
 * instance of each of the three API wrappers, opens the greenDAO database and session, creates the
 * download folder, sets the analytics session timeout and starts NetAndTimeService. Every static
 * getter returns null until onCreate has run, so code that runs earlier must not rely on them.
 */
package com.lanrivel.watchbar.phone.app;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDexApplication;

import com.lanrivel.watchbar.phone.api.CMSApiWrapper;
import com.lanrivel.watchbar.phone.api.PayApiWrapper;
import com.lanrivel.watchbar.phone.api.UserApiWrapper;
import com.lanrivel.watchbar.phone.common.greendao.DaoMaster;
import com.lanrivel.watchbar.phone.common.greendao.DaoSession;
import com.lanrivel.watchbar.phone.constant.MyConfigConstant;
import com.lanrivel.watchbar.phone.service.NetAndTimeService;
import com.squareup.leakcanary.LeakCanary;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class Application extends MultiDexApplication {
    /**
     * Assigned in onCreate, before initFunction runs, so code reached from initialisation can
     * already call getInstance().
     */
    public static Application instance;
    private static PayApiWrapper payApiWrapper;
    private static CMSApiWrapper cmsApiWrapper;
    private static UserApiWrapper userApiWrapper;
    /**
     * Is used during the registration or login process
     */
    public static final int HTTP_ERROR_TYPE_VERIFICATION_CODE = 1;
    public static final int HTTP_ERROR_TYPE_LOGIN = 2;
    public static final int HTTP_ERROR_TYPE_REGISTER = 3;
    public static final int HTTP_ERROR_TYPE_FORGOT_PWD = 4;

    //Is used when registering or resetting the password interface
    public static final int REQUEST_CODE_REGISTER = 1001;
    public static final int REQUEST_CODE_FORGOT_PWD = 1002;

    public static final int RESULT_CODE_REGISTER = 2001;
    public static final int RESULT_CODE_FORGOT_PWD = 2002;


    @Override
    public void onCreate() {
        super.onCreate();
        // The order matters: wrappers and the database are set up before the service is started.
        instance = this;
        initFunction();
        startService();
    }

    private void initFunction(){
        payApiWrapper = new PayApiWrapper();
        cmsApiWrapper = new CMSApiWrapper();
        userApiWrapper = new UserApiWrapper();
        initGreenDao();
        createFile();//创建下载用文件夹
        initYouMeng();
    }

    /**
     * 20分钟自定义session延迟时间
     */
    private void initYouMeng(){
        // 1000 * 60 * 20 = 1,200,000 milliseconds.
        MobclickAgent.setSessionContinueMillis(1000 * 60 * 20);
    }

    private void initLeakCanary() {
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        LeakCanary.install(this);
    }

    private void createFile(){
        // mkdir creates only the last path element, so the parent of DOWNLOAD_PATH must already
        // exist for the folder to appear.
        File file = new File(MyConfigConstant.DOWNLOAD_PATH);
        if (!file.exists())
            file.mkdir();
    }

    /**
     * 设置greenDao
     */
    private void initGreenDao() {
        // greenDAO's DevOpenHelper drops and recreates its tables when the schema version changes,
        // so rows stored in notes-db do not survive a schema upgrade.
        mHelper = new DaoMaster.DevOpenHelper(this, "notes-db", null);
        // The database is opened on the calling thread during application startup.
        db = mHelper.getWritableDatabase();
        // 注意：该数据库连接属于 DaoMaster，所以多个 Session 指的是相同的数据库连接。
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
    }

    private void startService(){
        Intent intent = new Intent(getApplicationContext(), NetAndTimeService.class);
        startService(intent);
    }

    /**
     * Returns null if called before onCreate has reached initGreenDao.
     */
    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    private DaoSession mDaoSession;

    public static Application getInstance() {
        return instance;
    }

    public Application() {
    }

    public static PayApiWrapper getPayApiWrapper() {
        return payApiWrapper;
    }

    public static CMSApiWrapper getCmsApiWrapper() {
        return cmsApiWrapper;
    }

    public static UserApiWrapper getUserApiWrapper() {
        return userApiWrapper;
    }

    private DaoMaster.DevOpenHelper mHelper;
    private SQLiteDatabase db;
    private DaoMaster mDaoMaster;
}
