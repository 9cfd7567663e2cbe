/*
 * Maps UserModel objects to rows of the USER_MODEL table for greenDAO. Properties gives each
 * column an ordinal. createTable builds the table and a unique index on PHONE. The two bindValues
 * methods write an entity into a statement at position ordinal+1. readKey and both readEntity
 * methods read it back from cursor column offset+ordinal, so the column order in createTable,
 * Properties, binding and reading must stay in step.
 */
package cn.calnolor.pink.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.calnolor.pink.model.UserModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
* DAO for table "USER_MODEL".
*/
public class UserModelDao extends AbstractDao<UserModel, Long> {

    /**
     * The SQL in createTable and dropTable spells this name out rather than using the constant, so
     * renaming the table means changing both.
     */
    public static final String TABLENAME = "USER_MODEL";

    /**
     * Properties of entity UserModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in column "_id". The ordinal is also the column
         * offset used by readKey and readEntity, and one less than the bind position in
         * bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Phone = new Property(1, String.class, "phone", false, "PHONE");
        public final static Property StartTime = new Property(2, String.class, "startTime", false, "START_TIME");
        /**
         * This int column and the three after it are primitive, so createTable declares them NOT
         * NULL and readEntity reads them without a null check.
         */
        public final static Property JqTime = new Property(3, int.class, "jqTime", false, "JQ_TIME");
        public final static Property JqjgTime = new Property(4, int.class, "jqjgTime", false, "JQJG_TIME");
        public final static Property Age = new Property(5, int.class, "age", false, "AGE");
        public final static Property Birthday = new Property(6, long.class, "birthday", false, "BIRTHDAY");
    }


    public UserModelDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Unlike the one-argument constructor, this one also passes the DaoSession to AbstractDao.
     */
    public UserModelDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The same optional clause goes to both the table and the index, so calling this with true
        // on an existing database creates nothing twice.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on PHONE makes a second row with the same phone fail on insert,
        // although SQLite still allows several rows whose phone is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PHONE\" TEXT," + // 1: phone
                "\"START_TIME\" TEXT," + // 2: startTime
                "\"JQ_TIME\" INTEGER NOT NULL ," + // 3: jqTime
                "\"JQJG_TIME\" INTEGER NOT NULL ," + // 4: jqjgTime
                "\"AGE\" INTEGER NOT NULL ," + // 5: age
                "\"BIRTHDAY\" INTEGER NOT NULL );"); // 6: birthday
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_USER_MODEL_PHONE ON \"USER_MODEL\"" +
                " (\"PHONE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Dropping the table in SQLite also drops IDX_USER_MODEL_PHONE.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_MODEL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, UserModel entity) {
        // Null fields below are skipped rather than bound, so clearing first makes them NULL
        // instead of keeping a value left over from an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound id is written as NULL, and SQLite then picks the key itself because _id is
        // INTEGER PRIMARY KEY AUTOINCREMENT.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(3, startTime);
        }
        // The primitive fields are always bound, and the int values widen to long.
        stmt.bindLong(4, entity.getJqTime());
        stmt.bindLong(5, entity.getJqjgTime());
        stmt.bindLong(6, entity.getAge());
        stmt.bindLong(7, entity.getBirthday());
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, UserModel entity) {
        // Same binding as the DatabaseStatement overload but for Android's SQLiteStatement, so any
        // column change must go into both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(3, startTime);
        }
        stmt.bindLong(4, entity.getJqTime());
        stmt.bindLong(5, entity.getJqjgTime());
        stmt.bindLong(6, entity.getAge());
        stmt.bindLong(7, entity.getBirthday());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through a wider cursor row, as when
        // columns from several tables are read together.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserModel readEntity(Cursor cursor, int offset) {
        // The argument order must match UserModel's seven-argument constructor, which takes the
        // fields in ordinal order.
        UserModel entity = new UserModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phone
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // startTime
            cursor.getInt(offset + 3), // jqTime
            cursor.getInt(offset + 4), // jqjgTime
            cursor.getInt(offset + 5), // age
            cursor.getLong(offset + 6) // birthday
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserModel entity, int offset) {
        // Fills an existing entity in place instead of creating a new one. It reads the same
        // columns as the method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJqTime(cursor.getInt(offset + 3));
        entity.setJqjgTime(cursor.getInt(offset + 4));
        entity.setAge(cursor.getInt(offset + 5));
        entity.setBirthday(cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(UserModel entity, long rowId) {
        // The rowid SQLite returns from the insert equals _id, because _id is the INTEGER PRIMARY
        // KEY. Storing it here gives the entity its key once it is saved.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserModel entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UserModel entity) {
        // An entity whose id is still null counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true allows this DAO to update existing rows.
        return true;
    }
    
}
