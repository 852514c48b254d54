/*
 * Maps DownloadAppEntity objects to rows of the DOWNLOAD_APP_ENTITY table, keyed by the string
 * download id. Each of the 17 columns has one fixed position n: Properties ordinal n, CREATE TABLE
 * column n, bind index n+1 and cursor column offset+n. bindValues, readEntity and the CREATE
 * statement must all agree on these positions. greenDAO calls bindValues when inserting or
 * updating and readEntity when loading. String fields may be null, while numeric fields are
 * primitives and never null.
 */
package com.lanrivel.watchbar.phone.common.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lanrivel.watchbar.phone.bean.DownloadAppEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_APP_ENTITY".
 */
public class DownloadAppEntityDao extends AbstractDao<DownloadAppEntity, String> {

    /**
     * The same table name is also written out literally in createTable and dropTable, so a rename
     * has to change all three.
     */
    public static final String TABLENAME = "DOWNLOAD_APP_ENTITY";

    /**
     * Properties of entity DownloadAppEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks downloadId as the primary key. Inserting a new property in the
         * middle means renumbering every later ordinal, bind index and cursor offset.
         */
        public final static Property DownloadId = new Property(0, String.class, "downloadId", true, "DOWNLOAD_ID");
        /**
         * ToolSize through Img_int_url map to primitive fields stored in NOT NULL columns, so each
         * row always holds a number for every one of them.
         */
        public final static Property ToolSize = new Property(1, long.class, "toolSize", false, "TOOL_SIZE");
        public final static Property CompletedSize = new Property(2, long.class, "completedSize", false, "COMPLETED_SIZE");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property SaveDirPath = new Property(4, String.class, "saveDirPath", false, "SAVE_DIR_PATH");
        public final static Property FileName = new Property(5, String.class, "fileName", false, "FILE_NAME");
        public final static Property DownloadStatus = new Property(6, int.class, "downloadStatus", false, "DOWNLOAD_STATUS");
        /**
         * Stars is a Java float kept in a REAL column. It is written with bindDouble and read back
         * with getFloat, so for example 4.5f comes back as 4.5f.
         */
        public final static Property Stars = new Property(7, float.class, "stars", false, "STARS");
        public final static Property VersionCode = new Property(8, int.class, "versionCode", false, "VERSION_CODE");
        public final static Property Img_int_url = new Property(9, int.class, "img_int_url", false, "IMG_INT_URL");
        public final static Property Img_url = new Property(10, String.class, "img_url", false, "IMG_URL");
        public final static Property Name = new Property(11, String.class, "name", false, "NAME");
        public final static Property Space = new Property(12, String.class, "space", false, "SPACE");
        public final static Property VersionName = new Property(13, String.class, "versionName", false, "VERSION_NAME");
        public final static Property UpdateMessage = new Property(14, String.class, "updateMessage", false, "UPDATE_MESSAGE");
        public final static Property Update_date = new Property(15, String.class, "update_date", false, "UPDATE_DATE");
        public final static Property PackageName = new Property(16, String.class, "packageName", false, "PACKAGE_NAME");
    }


    public DownloadAppEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, which does
        // nothing when the table is already there. With false, SQLite fails on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TEXT PRIMARY KEY NOT NULL makes the download id unique, and that uniqueness is what lets
        // DownloadManager's insertOrReplace overwrite an earlier row for the same id.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_APP_ENTITY\" (" + //
                "\"DOWNLOAD_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: downloadId
                "\"TOOL_SIZE\" INTEGER NOT NULL ," + // 1: toolSize
                "\"COMPLETED_SIZE\" INTEGER NOT NULL ," + // 2: completedSize
                "\"URL\" TEXT," + // 3: url
                "\"SAVE_DIR_PATH\" TEXT," + // 4: saveDirPath
                "\"FILE_NAME\" TEXT," + // 5: fileName
                "\"DOWNLOAD_STATUS\" INTEGER NOT NULL ," + // 6: downloadStatus
                "\"STARS\" REAL NOT NULL ," + // 7: stars
                "\"VERSION_CODE\" INTEGER NOT NULL ," + // 8: versionCode
                "\"IMG_INT_URL\" INTEGER NOT NULL ," + // 9: img_int_url
                "\"IMG_URL\" TEXT," + // 10: img_url
                "\"NAME\" TEXT," + // 11: name
                "\"SPACE\" TEXT," + // 12: space
                "\"VERSION_NAME\" TEXT," + // 13: versionName
                "\"UPDATE_MESSAGE\" TEXT," + // 14: updateMessage
                "\"UPDATE_DATE\" TEXT," + // 15: update_date
                "\"PACKAGE_NAME\" TEXT);"); // 16: packageName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist fails. DevOpenHelper passes
        // true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_APP_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadAppEntity entity) {
        // A statement can be reused across entities. Clearing it first means a null field stays
        // unbound, and so NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();

        String downloadId = entity.getDownloadId();
        if (downloadId != null) {
            // SQLite parameters count from 1, so each field binds at its ordinal plus one. For
            // example, downloadId (ordinal 0) binds at 1 and packageName (ordinal 16) binds at 17.
            stmt.bindString(1, downloadId);
        }
        // Primitive fields are bound without a null check. DownloadManager creates new entities
        // with 0 for both sizes.
        stmt.bindLong(2, entity.getToolSize());
        stmt.bindLong(3, entity.getCompletedSize());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }

        String saveDirPath = entity.getSaveDirPath();
        if (saveDirPath != null) {
            stmt.bindString(5, saveDirPath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(6, fileName);
        }
        stmt.bindLong(7, entity.getDownloadStatus());
        stmt.bindDouble(8, entity.getStars());
        stmt.bindLong(9, entity.getVersionCode());
        stmt.bindLong(10, entity.getImg_int_url());

        String img_url = entity.getImg_url();
        if (img_url != null) {
            stmt.bindString(11, img_url);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(12, name);
        }

        String space = entity.getSpace();
        if (space != null) {
            stmt.bindString(13, space);
        }

        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(14, versionName);
        }

        String updateMessage = entity.getUpdateMessage();
        if (updateMessage != null) {
            stmt.bindString(15, updateMessage);
        }

        String update_date = entity.getUpdate_date();
        if (update_date != null) {
            stmt.bindString(16, update_date);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(17, packageName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadAppEntity entity) {
        // Makes the same bindings as the DatabaseStatement overload above, for the raw
        // SQLiteStatement path, so any column change must be made in both.
        stmt.clearBindings();

        String downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindString(1, downloadId);
        }
        stmt.bindLong(2, entity.getToolSize());
        stmt.bindLong(3, entity.getCompletedSize());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }

        String saveDirPath = entity.getSaveDirPath();
        if (saveDirPath != null) {
            stmt.bindString(5, saveDirPath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(6, fileName);
        }
        stmt.bindLong(7, entity.getDownloadStatus());
        stmt.bindDouble(8, entity.getStars());
        stmt.bindLong(9, entity.getVersionCode());
        stmt.bindLong(10, entity.getImg_int_url());

        String img_url = entity.getImg_url();
        if (img_url != null) {
            stmt.bindString(11, img_url);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(12, name);
        }

        String space = entity.getSpace();
        if (space != null) {
            stmt.bindString(13, space);
        }

        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(14, versionName);
        }

        String updateMessage = entity.getUpdateMessage();
        if (updateMessage != null) {
            stmt.bindString(15, updateMessage);
        }

        String update_date = entity.getUpdate_date();
        if (update_date != null) {
            stmt.bindString(16, update_date);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(17, packageName);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, which is nonzero when a query
        // puts other columns first. The key sits at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DownloadAppEntity readEntity(Cursor cursor, int offset) {
        // Builds the entity through its all-fields constructor, whose argument order must match
        // the column order. Primitive columns are read directly because NOT NULL keeps them from
        // being null. Text columns are checked with isNull so that SQL NULL becomes a Java null.
        DownloadAppEntity entity = new DownloadAppEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // downloadId
                cursor.getLong(offset + 1), // toolSize
                cursor.getLong(offset + 2), // completedSize
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // saveDirPath
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fileName
                cursor.getInt(offset + 6), // downloadStatus
                cursor.getFloat(offset + 7), // stars
                cursor.getInt(offset + 8), // versionCode
                cursor.getInt(offset + 9), // img_int_url
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // img_url
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // name
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // space
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // versionName
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // updateMessage
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // update_date
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // packageName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadAppEntity entity, int offset) {
        // Refreshes an existing object in place, reading the same offsets that the constructing
        // readEntity uses.
        entity.setDownloadId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setToolSize(cursor.getLong(offset + 1));
        entity.setCompletedSize(cursor.getLong(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSaveDirPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDownloadStatus(cursor.getInt(offset + 6));
        entity.setStars(cursor.getFloat(offset + 7));
        entity.setVersionCode(cursor.getInt(offset + 8));
        entity.setImg_int_url(cursor.getInt(offset + 9));
        entity.setImg_url(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSpace(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setVersionName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUpdateMessage(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUpdate_date(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPackageName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    @Override
    protected final String updateKeyAfterInsert(DownloadAppEntity entity, long rowId) {
        // The key is the string id the entity already holds. rowId goes unused because the table
        // is keyed by the TEXT column, not by SQLite's row id.
        return entity.getDownloadId();
    }

    @Override
    public String getKey(DownloadAppEntity entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getDownloadId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadAppEntity entity) {
        // Unlike getKey, this dereferences the entity without a null check. An entity whose id is
        // null counts as having no key.
        return entity.getDownloadId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to update and refresh entities of this type.
        return true;
    }

}
