package cn.calnolor.pink.manager;

import cn.calnolor.pink.app.MyApp;
import cn.calnolor.pink.green.EventModelDao;
import cn.calnolor.pink.model.EventModel;

import java.util.List;

import n.a.a.k.f_2;
import n.a.a.k.h_2;

/**
 * delete and insert start a new thread and return at once, so a query made right after them may
 * not see the change yet.
 */
public class EventModelManager {

    private EventModelDao mInfoDao;

    public EventModelManager() {
        if (mInfoDao == null)
            mInfoDao = MyApp.i_4.a().c().getEventModelDao();
    }

    public void delete(final EventModel eventModel) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                EventModel m = query(eventModel.getId());
                if (m != null)
                    mInfoDao.deleteByKey(m.getId());
            }
        }).start();
    }

    public void insert(final EventModel eventModel) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // A null id lets the database assign one on insert.
                if (eventModel.getId() == null) {
                    mInfoDao.insert(eventModel);
                } else {
                    EventModel q = query(eventModel.getId());
                    if (q == null)
                        mInfoDao.update(eventModel);
                }
            }
        }).start();
    }

    // 查询
    public EventModel query(Long id) {
        // Id is the primary key, so at most one row matches.
        f_2<EventModel> queryBuilder = mInfoDao.queryBuilder();
        queryBuilder.m(EventModelDao.Properties.Id.a(id));
        return (EventModel) queryBuilder.c().g();
    }

    /**
     * Differs from queryAll_phone2 only in the ordering call applied to MonthTime.
     */
    public List<EventModel> queryAll_phone(String phone) {
        h_2 where = EventModelDao.Properties.Phone.a(phone);
        f_2<EventModel> queryBuilder = mInfoDao.queryBuilder();
        queryBuilder.m(where);
        queryBuilder.l(EventModelDao.Properties.MonthTime);
        return queryBuilder.c().f();
    }

    public List<EventModel> queryAll_phone2(String phone) {
        h_2 where = EventModelDao.Properties.Phone.a(phone);
        f_2<EventModel> queryBuilder = mInfoDao.queryBuilder();
        queryBuilder.m(where);
        queryBuilder.j(EventModelDao.Properties.MonthTime);
        return queryBuilder.c().f();
    }

    // 修改
    public synchronized void update(EventModel eventModel) {
        // Runs on the caller's thread. synchronized orders only calls on this instance, not the
        // threads started by delete and insert.
        if (query(eventModel.getId()) != null) {
            mInfoDao.update(eventModel);
        }
    }


    public void delete(final Long id) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                EventModel m = query(id);
                if (m != null)
                    mInfoDao.deleteByKey(m.getId());
            }
        }).start();
    }
}
