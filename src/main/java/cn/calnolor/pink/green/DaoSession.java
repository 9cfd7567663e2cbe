package cn.calnolor.pink.green;

import cn.calnolor.pink.model.EventModel;
import cn.calnolor.pink.model.UserModel;

import java.util.Map;

import n.a.a.c;
import n.a.a.j.a;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

//用于管理数据库的会话
public class DaoSession extends c {

    private final a eventModelDaoConfig;
    private final a userModelDaoConfig;

    private final EventModelDao eventModelDao;
    private final UserModelDao userModelDao;

    public DaoSession(n.a.a.h.a db, IdentityScopeType type, Map<Class<? extends n.a.a.a<?, ?>>,
            a> daoConfigMap) {
        super(db);
        // get returns null for a DAO class that was never registered, so clone would throw a
        // NullPointerException here.
        eventModelDaoConfig = daoConfigMap.get(EventModelDao.class).clone();
        eventModelDaoConfig.d(type);
        userModelDaoConfig = daoConfigMap.get(UserModelDao.class).clone();
        userModelDaoConfig.d(type);

        eventModelDao = new EventModelDao(eventModelDaoConfig, this);
        userModelDao = new UserModelDao(userModelDaoConfig, this);

        // The DAOs are registered only after both are built, because registerDao takes the
        // finished instances.
        registerDao(EventModel.class, eventModelDao);
        registerDao(UserModel.class, userModelDao);
    }
    
    public void clear() {
        eventModelDaoConfig.a();
        userModelDaoConfig.a();
    }

    public EventModelDao getEventModelDao() {
        return eventModelDao;
    }

    public UserModelDao getUserModelDao() {
        return userModelDao;
    }

}
