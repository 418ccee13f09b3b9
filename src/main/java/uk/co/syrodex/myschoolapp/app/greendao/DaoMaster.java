/*
 * Wraps an Android SQLiteDatabase for greenDAO and registers the two DAO classes so their configs
 * land in daoConfigMap. That map is passed to every DaoSession created here.
 */
package uk.co.syrodex.myschoolapp.app.greendao;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs. It creates no tables; DatabaseHelper creates
 * and upgrades them.
 */
public class DaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        super(new StandardDatabase(db), SCHEMA_VERSION);
        registerDaoClass(SchoolEntityDao.class);
        registerDaoClass(ReadMessageDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With Session scope, loading the same key again within one session returns the same
        // cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
