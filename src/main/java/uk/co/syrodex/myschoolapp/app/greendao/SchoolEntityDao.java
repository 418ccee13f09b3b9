/*
 * Maps rows of the school table, with columns id and name, to SchoolEntity objects for greenDAO.
 * bindValues writes an entity into insert and update statements, and readKey and both readEntity
 * methods read a cursor row back. getKey and updateKeyAfterInsert keep schoolId in step with the
 * stored row.
 */
package uk.co.syrodex.myschoolapp.app.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import uk.co.syrodex.myschoolapp.app.models.SchoolEntity;

/**
 * DAO for table "school", written as greenDAO's generator writes it. The table is created by
 * DatabaseHelper, so there is no createTable here.
 */
public class SchoolEntityDao extends AbstractDao<SchoolEntity, Long> {

    public static final String TABLENAME = "school";

    /**
     * Properties of entity SchoolEntity. DaoConfig reads them by reflection.
     */
    public static class Properties {
        /**
         * The key is a primitive long, so every entity carries a value and it is always bound;
         * name is column position 1.
         */
        public final static Property SchoolId = new Property(0, long.class, "schoolId", true, "id");
        public final static Property SchoolName = new Property(1, String.class, "schoolName", false, "name");
    }

    public SchoolEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SchoolEntity entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSchoolId());
        stmt.bindString(2, entity.getSchoolName());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SchoolEntity entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSchoolId());
        // SQLiteStatement.bindString rejects a null value, so schoolName must be non-null before
        // an insert or update.
        stmt.bindString(2, entity.getSchoolName());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read without a null check, because the property type is primitive long.
        return cursor.getLong(offset + 0);
    }

    @Override
    public SchoolEntity readEntity(Cursor cursor, int offset) {
        return new SchoolEntity(
                cursor.getLong(offset + 0), // schoolId
                cursor.getString(offset + 1) // schoolName
        );
    }

    @Override
    public void readEntity(Cursor cursor, SchoolEntity entity, int offset) {
        entity.setSchoolId(cursor.getLong(offset + 0));
        entity.setSchoolName(cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(SchoolEntity entity, long rowId) {
        // Overwrites schoolId with the row id that SQLite returned for the insert.
        entity.setSchoolId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SchoolEntity entity) {
        if (entity != null) {
            return entity.getSchoolId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SchoolEntity entity) {
        // A primitive key has no unset state to test, so any caller that asks whether an entity
        // has a key, such as greenDAO's save, gets this exception. Use insert, update or
        // insertOrReplace instead.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
