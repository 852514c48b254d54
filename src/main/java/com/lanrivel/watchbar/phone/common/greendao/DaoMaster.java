/*
 * Ties the three DAOs to one schema version. It registers their classes, creates or drops their
 * tables in a fixed order, and hands out DaoSession objects that share the master's database and
 * DAO configs. The helpers create all tables when SQLite first makes the database file. The
 * development helper rebuilds them on a version change, which loses every stored row.
 */
package com.lanrivel.watchbar.phone.common.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the schema (version 1): knows the three DAO classes and makes sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The same number goes to the master and to SQLiteOpenHelper, and raising it makes Android
     * call onUpgrade on an existing database.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DownloadAppEntityDao.createTable(db, ifNotExists);
        DownloadVODEntityDao.createTable(db, ifNotExists);
        VODDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        DownloadAppEntityDao.dropTable(db, ifExists);
        DownloadVODEntityDao.dropTable(db, ifExists);
        VODDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's Database interface so that both constructors
        // share one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DownloadAppEntityDao.class);
        registerDaoClass(DownloadVODEntityDao.class);
        registerDaoClass(VODDao.class);
    }

    public DaoSession newSession() {
        // With Session scope, a session returns the same entity object for the same key while that
        // object stays cached.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(SQLiteDatabase)}.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false gives a plain CREATE TABLE, which is enough because onCreate runs only
            // on a new, empty database.
            createAllTables(new StandardDatabase(db), false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            Database database = new StandardDatabase(db);
            // IF EXISTS lets the drop succeed even when a table is missing from the old schema;
            // the tables are then created fresh.
            dropAllTables(database, true);
            createAllTables(database, false);
        }
    }

}
