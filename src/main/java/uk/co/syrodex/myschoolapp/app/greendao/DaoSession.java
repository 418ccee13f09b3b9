/*
 * Builds one session's SchoolEntity and ReadMessage DAOs from the master's configs. Each DAO is
 * registered under its entity class, so the session's generic calls, such as insert(entity), reach
 * the right DAO.
 */
package uk.co.syrodex.myschoolapp.app.greendao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import uk.co.syrodex.myschoolapp.app.messages.ReadMessage;
import uk.co.syrodex.myschoolapp.app.models.SchoolEntity;

/**
 * Holds one DAO per entity, each on its own copy of the master's DaoConfig with the session's
 * identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig schoolEntityDaoConfig;
    private final DaoConfig readMessageDaoConfig;

    private final SchoolEntityDao schoolEntityDao;
    private final ReadMessageDao readMessageDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone keeps the scope set by initIdentityScope local to this session; scoping the
        // master's config directly would let all sessions share one entity cache. The map lookup
        // yields null, and this line throws, for a DAO that DaoMaster did not register, so both
        // classes must list the same DAOs.
        schoolEntityDaoConfig = daoConfigMap.get(SchoolEntityDao.class).clone();
        schoolEntityDaoConfig.initIdentityScope(type);

        readMessageDaoConfig = daoConfigMap.get(ReadMessageDao.class).clone();
        readMessageDaoConfig.initIdentityScope(type);

        schoolEntityDao = new SchoolEntityDao(schoolEntityDaoConfig, this);
        readMessageDao = new ReadMessageDao(readMessageDaoConfig, this);

        // After this, the session resolves any SchoolEntity or ReadMessage object to the matching
        // DAO by its class.
        registerDao(SchoolEntity.class, schoolEntityDao);
        registerDao(ReadMessage.class, readMessageDao);
    }

    public SchoolEntityDao getSchoolEntityDao() {
        return schoolEntityDao;
    }

    public ReadMessageDao getReadMessageDao() {
        return readMessageDao;
    }
}
