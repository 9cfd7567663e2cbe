/*
 * Reads and writes EventModel rows through the EventModelDao taken from the application's
 * DaoSession. insert and both delete methods start a new thread and return at once, so callers get
 * no result, and two such calls may finish in either order. query, update and the two phone
 * lookups run on the calling thread. query looks a row up by id, and the phone lookups list one
 * phone's rows sorted by monthTime.
 */
package cn.calnolor.pink.manager;

import cn.calnolor.pink.app.MyApp;
import cn.calnolor.pink.green.EventModelDao;
import cn.calnolor.pink.model.EventModel;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class EventModelManager {

    /**
     * The DAO is set once in the constructor and shared by every method, including the background
     * threads.
     */
    private EventModelDao mInfoDao;

    public EventModelManager() {
        if (mInfoDao == null)
            mInfoDao = MyApp.Companion.getInstance().getDaoSession().getEventModelDao();
    }

    public void delete(final EventModel eventModel) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Finds the row again by the entity's id and deletes it only if it is there, so an
                // entity that was never stored is ignored.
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
                // With no id the row is always inserted and SQLite assigns the key. With an id,
                // the stored row is updated if it exists, and otherwise a new row is inserted that
                // keeps the given id.
                if (eventModel.getId() == null) {
                    mInfoDao.insert(eventModel);
                } else {
                    EventModel q = query(eventModel.getId());
                    if (q == null)
                        mInfoDao.insert(eventModel);
                    else
                        mInfoDao.update(eventModel);
                }
            }
        }).start();
    }

    // 查询
    public EventModel query(Long id) {
        QueryBuilder<EventModel> queryBuilder = mInfoDao.queryBuilder();
        queryBuilder.where(EventModelDao.Properties.Id.eq(id));
        // unique() returns null when nothing matches, and the id is the primary key, so at most
        // one row can match.
        return queryBuilder.build().unique();
    }

    public List<EventModel> queryAll_phone(String phone) {
        WhereCondition where = EventModelDao.Properties.Phone.eq(phone);
        QueryBuilder<EventModel> queryBuilder = mInfoDao.queryBuilder();
        queryBuilder.where(where);
        // Newest month first. queryAll_phone2 below is the same query sorted oldest first.
        queryBuilder.orderDesc(EventModelDao.Properties.MonthTime);
        return queryBuilder.build().list();
    }

    public List<EventModel> queryAll_phone2(String phone) {
        WhereCondition where = EventModelDao.Properties.Phone.eq(phone);
        QueryBuilder<EventModel> queryBuilder = mInfoDao.queryBuilder();
        queryBuilder.where(where);
        queryBuilder.orderAsc(EventModelDao.Properties.MonthTime);
        return queryBuilder.build().list();
    }

    // 修改
    public synchronized void update(EventModel eventModel) {
        if (query(eventModel.getId()) != null) {
            mInfoDao.update(eventModel);
        }
    }


    /**
     * Same as delete(EventModel) but takes the id directly.
     */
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
