/*
 * Entry point to the local greenDAO database at schema version 1. The constructor registers
 * EventModelDao and UserModelDao, whose configs each DaoSession later clones, and createAllTables
 * and dropAllTables run both tables' DDL. OpenHelper builds the tables for a new database, while
 * DevOpenHelper meets any version change by dropping and rebuilding them, losing stored rows.
 * newDevSession chains helper, writable database, DaoMaster and session.
 */
package cn.calnolor.pink.green;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * 当有实体（即javabean)增或者减时修改此值
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap; DaoSession looks each DAO up there and clones it, so a
        // DAO left out here makes that lookup null and session creation fail.
        registerDaoClass(EventModelDao.class);
        registerDaoClass(UserModelDao.class);
    }

    //方便使用未加密的数据库。
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        EventModelDao.createTable(db, ifNotExists);
        UserModelDao.createTable(db, ifNotExists);
    }

    //删除所有表
    public static void dropAllTables(Database db, boolean ifExists) {
        EventModelDao.dropTable(db, ifExists);
        UserModelDao.dropTable(db, ifExists);
    }
    /**
     * 帮助类，创建sql语句
     */
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false: onCreate runs on a new database where the tables do not exist yet, so no IF
            // NOT EXISTS is needed.
            createAllTables(db, false);
        }
    }

    /**
     * 升级时删除并重建所有表
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true lets the drop succeed even when a table is missing; onCreate then
            // rebuilds both empty, so going from version 1 to 2 leaves no rows.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    @Override
    public DaoSession newSession() {
        // Session scope caches entities by key, so loading the same row twice in one session
        // returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static DaoSession newDevSession(Context context, String name) {
        DevOpenHelper helper = new DevOpenHelper(context, name);
        Database db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
}
