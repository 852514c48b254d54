/*
 * Maps VOD objects to the VOD table, whose single "_id" column is an INTEGER PRIMARY KEY read and
 * written as a nullable Long. An entity with no id is inserted with NULL, SQLite picks the row id,
 * and updateKeyAfterInsert copies that id back into the entity.
 */
package com.lanrivel.watchbar.phone.common.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lanrivel.watchbar.phone.bean.VOD;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VOD".
 */
public class VODDao extends AbstractDao<VOD, Long> {

    public static final String TABLENAME = "VOD";

    /**
     * Properties of entity VOD.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The column is named _id even though the property name is "id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public VODDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // In SQLite an INTEGER PRIMARY KEY column is the row id itself, so a NULL written here is
        // replaced by a new unique number.
        db.execSQL("CREATE TABLE " + constraint + "\"VOD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VOD entity) {
        stmt.clearBindings();

        // A null id is left unbound, so it is written as NULL and SQLite assigns the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VOD entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The value is boxed to Long so that a NULL column gives null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VOD readEntity(Cursor cursor, int offset) {
        VOD entity = new VOD( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VOD entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected final Long updateKeyAfterInsert(VOD entity, long rowId) {
        // The insert's rowId is the new _id; for example, the first row in an empty table gets 1.
        // Storing it on the entity makes the object usable by key right away.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VOD entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VOD entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
