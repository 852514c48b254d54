/*
 * Maps DownloadVODEntity objects to the one-column DOWNLOAD_VODENTITY table, whose only column,
 * the download id, is also its TEXT primary key. bindValues writes that id for inserts and
 * updates. readKey and both readEntity methods read it back from a cursor, and getKey and hasKey
 * report it to greenDAO.
 */
package com.lanrivel.watchbar.phone.common.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lanrivel.watchbar.phone.bean.DownloadVODEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_VODENTITY".
 */
public class DownloadVODEntityDao extends AbstractDao<DownloadVODEntity, String> {

    public static final String TABLENAME = "DOWNLOAD_VODENTITY";

    /**
     * Properties of entity DownloadVODEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is both the column position in CREATE TABLE and the cursor offset, and the
         * matching bind index is 1.
         */
        public final static Property DownloadId = new Property(0, String.class, "downloadId", true, "DOWNLOAD_ID");
    }


    public DownloadVODEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The id column is NOT NULL as well as being the key, so inserting an entity with a null
        // id fails in SQLite instead of getting a generated key.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_VODENTITY\" (" + //
                "\"DOWNLOAD_ID\" TEXT PRIMARY KEY NOT NULL );"); // 0: downloadId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_VODENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadVODEntity entity) {
        // Clearing first means a null id leaves parameter 1 unbound, and so NULL, instead of
        // keeping the previous entity's id.
        stmt.clearBindings();

        String downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindString(1, downloadId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadVODEntity entity) {
        stmt.clearBindings();

        String downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindString(1, downloadId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DownloadVODEntity readEntity(Cursor cursor, int offset) {
        // The only constructor argument is the id, and SQL NULL becomes a Java null.
        DownloadVODEntity entity = new DownloadVODEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // downloadId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadVODEntity entity, int offset) {
        entity.setDownloadId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    }

    @Override
    protected final String updateKeyAfterInsert(DownloadVODEntity entity, long rowId) {
        // The key is the id set before the insert. rowId is not used because the table is keyed by
        // text.
        return entity.getDownloadId();
    }

    @Override
    public String getKey(DownloadVODEntity entity) {
        if (entity != null) {
            return entity.getDownloadId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadVODEntity entity) {
        // An entity with a null id counts as having no key. Unlike getKey, a null entity is not
        // accepted here.
        return entity.getDownloadId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
