/*
 * Per-session access to the two DAOs. The constructor clones each DaoConfig registered by
 * DaoMaster, gives the clone the requested identity scope, builds the DAO on it and registers the
 * DAO under its entity class, so the inherited session methods route EventModel and UserModel
 * objects to the right DAO.
 */
package cn.calnolor.pink.green;

import cn.calnolor.pink.model.EventModel;
import cn.calnolor.pink.model.UserModel;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

//用于管理数据库的会话
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig eventModelDaoConfig;
    private final DaoConfig userModelDaoConfig;

    private final EventModelDao eventModelDao;
    private final UserModelDao userModelDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);
        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same DaoMaster; get returns null for an unregistered DAO, and clone then throws
        // NullPointerException.
        eventModelDaoConfig = daoConfigMap.get(EventModelDao.class).clone();
        eventModelDaoConfig.initIdentityScope(type);
        userModelDaoConfig = daoConfigMap.get(UserModelDao.class).clone();
        userModelDaoConfig.initIdentityScope(type);

        eventModelDao = new EventModelDao(eventModelDaoConfig, this);
        userModelDao = new UserModelDao(userModelDaoConfig, this);

        registerDao(EventModel.class, eventModelDao);
        registerDao(UserModel.class, userModelDao);
    }
    
    /**
     * Empties both entity caches, so the next load reads from the database and yields new objects.
     */
    public void clear() {
        eventModelDaoConfig.clearIdentityScope();
        userModelDaoConfig.clearIdentityScope();
    }

    public EventModelDao getEventModelDao() {
        return eventModelDao;
    }

    public UserModelDao getUserModelDao() {
        return userModelDao;
    }

}
