/*
 * Reads and writes UserModel rows through the UserModelDao taken from the application's
 * DaoSession. insert and both delete methods start a new thread and return at once. The query
 * methods and update run on the caller's thread. A user is found either by id or by phone.
 */
package cn.calnolor.pink.manager;

import cn.calnolor.pink.app.MyApp;
import cn.calnolor.pink.green.UserModelDao;
import cn.calnolor.pink.model.UserModel;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class UserModelManager {
	private UserModelDao mInfoDao;

	public UserModelManager() {
		if (mInfoDao == null)
			mInfoDao = MyApp.Companion.getInstance().getDaoSession().getUserModelDao();
	}

	public void delete(final UserModel userModel) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				UserModel q = query(userModel.getId());
				if (q != null)
					mInfoDao.deleteByKey(q.getId());
			}
		}).start();
	}

	public void insert(final UserModel userModel) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Checks by phone rather than by id, so a user whose phone is already stored is
				// not inserted again. This check fits the table's unique PHONE index.
				UserModel q = query(userModel.getPhone());
				if (q == null) {
					mInfoDao.insert(userModel);
				}
			}
		}).start();
	}

	// 查询
	public UserModel query(Long id) {
		QueryBuilder<UserModel> queryBuilder = mInfoDao.queryBuilder();
		queryBuilder.where(UserModelDao.Properties.Id.eq(id));
		return queryBuilder.build().unique();
	}

	/**
	 * The isNotNull filter matches every row, since _id is the primary key. Sorting by id
	 * descending puts the most recently inserted users first.
	 */
	public List<UserModel> queryAll() {
		QueryBuilder<UserModel> queryBuilder = mInfoDao.queryBuilder();
		queryBuilder.where(UserModelDao.Properties.Id.isNotNull());
		queryBuilder.orderDesc(UserModelDao.Properties.Id);
		return queryBuilder.build().list();
	}

	// 修改 如果不存在则不进行保存，且不支持Id的修改
	public void update(UserModel userModel) {
		UserModel q = query(userModel.getId());
		if (q != null) {
			// Copies back an id that already equals the one searched for, so the update targets
			// the same row.
			userModel.setId(q.getId());
			mInfoDao.update(userModel);
		}
	}

	public void delete(final Long id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				UserModel q = query(id);
				if (q != null)
					mInfoDao.deleteByKey(q.getId());
			}
		}).start();
	}

	public UserModel query(String phone) {
		QueryBuilder<UserModel> queryBuilder = mInfoDao.queryBuilder();
		queryBuilder.where(UserModelDao.Properties.Phone.eq(phone));
		// Because PHONE has a unique index, at most one non-null phone can match, and unique()
		// returns null when none does.
		return queryBuilder.build().unique();
	}

}
