/*
 * Maps HistroyInfo to the HISTROY_INFO table for greenDAO. Properties gives each column's
 * position, the bindValues pair writes an entity into an insert or update statement, and the
 * readers build entities from cursor columns starting at an offset. The key is the _id column,
 * which is copied back onto the entity after an insert.
 */
package com.qualevo.latte_core.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.qualevo.latte_core.HistroyInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HISTROY_INFO".
 */
public class HistroyInfoDao extends AbstractDao<HistroyInfo, Long> {

    public static final String TABLENAME = "HISTROY_INFO";

    public static class Properties {
        /**
         * The ordinals match both the cursor positions (offset plus ordinal) and the statement
         * bind indexes (ordinal plus one).
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HistroyName = new Property(1, String.class, "histroyName", false, "HISTROY_NAME");
    }

    public HistroyInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With AUTOINCREMENT, SQLite never reuses an id, even after rows are deleted.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"HISTROY_INFO\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"HISTROY_NAME\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistroyInfo entity) {
        // Statements are reused. Clearing first makes a null field bind as NULL instead of keeping
        // the last entity's value, and a NULL _id lets SQLite choose the new row id.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getHistroyName() != null) {
            stmt.bindString(2, entity.getHistroyName());
        }
    }

    /**
     * Binds exactly as the Database overload above does, for calls made with a platform statement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HistroyInfo entity) {
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getHistroyName() != null) {
            stmt.bindString(2, entity.getHistroyName());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public HistroyInfo readEntity(Cursor cursor, int offset) {
        // The offset lets these columns sit inside a wider cursor; with offset 3, _id is read at 3
        // and HISTROY_NAME at 4.
        return new HistroyInfo(cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, HistroyInfo entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setHistroyName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(HistroyInfo entity, long rowId) {
        // Copies the new row id into the entity, so that a later update or delete finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HistroyInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(HistroyInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
