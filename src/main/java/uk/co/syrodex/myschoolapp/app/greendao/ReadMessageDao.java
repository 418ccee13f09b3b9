/*
 * Maps rows of read_message, whose only column is id, to ReadMessage entities for greenDAO.
 * bindValues writes the id into insert and update statements, readKey and both readEntity methods
 * read it back from a cursor row, and updateKeyAfterInsert keeps the entity's id in step with the
 * stored row.
 */
package uk.co.syrodex.myschoolapp.app.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import uk.co.syrodex.myschoolapp.app.messages.ReadMessage;

/**
 * DAO for table "read_message", written as greenDAO's generator writes it. The table is created
 * by DatabaseHelper, so there is no createTable here.
 */
public class ReadMessageDao extends AbstractDao<ReadMessage, Long> {

    public static final String TABLENAME = "read_message";

    /**
     * Properties of entity ReadMessage. DaoConfig reads them by reflection.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the column's position in statements and cursor rows; true marks it as the
         * primary key, stored in column "id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
    }

    public ReadMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadMessage entity) {
        // Clearing first stops a reused statement from carrying the previous entity's id; with a
        // null id nothing is bound, so parameter 1 stays NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadMessage entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so offset + 0 is the id
        // column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ReadMessage readEntity(Cursor cursor, int offset) {
        return new ReadMessage(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
    }

    @Override
    public void readEntity(Cursor cursor, ReadMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected final Long updateKeyAfterInsert(ReadMessage entity, long rowId) {
        // Copies SQLite's row id into the entity, e.g. an insert returning row id 7 leaves getId()
        // returning 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ReadMessage entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReadMessage entity) {
        // A null id counts as no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
