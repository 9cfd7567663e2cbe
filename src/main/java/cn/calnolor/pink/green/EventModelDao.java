/*
 * Maps EventModel objects to the EVENT_MODEL table. Each Properties ordinal doubles as the cursor
 * offset, while bind slots are ordinal plus one; createTable, both bindValues overloads and both
 * readEntity methods must keep that one order. The selDay list is stored as a single TEXT column
 * through a StringConverter. After an insert, updateKeyAfterInsert writes the new row id back into
 * the entity so later updates and deletes can find its row.
 */
package cn.calnolor.pink.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.calnolor.pink.manager.StringConverter;
import cn.calnolor.pink.model.EventModel;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "EVENT_MODEL".
 */
public class EventModelDao extends AbstractDao<EventModel, Long> {

    public static final String TABLENAME = "EVENT_MODEL";

    /**
     * One converter per DAO, used both when writing selDay and when reading it back.
     */
    private final StringConverter selDayConverter = new StringConverter();


    /**
     * Properties of entity EventModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the key, stored in the "_id" column; the other six use their upper-case column
         * names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Phone = new Property(1, String.class, "phone", false, "PHONE");
        public final static Property MonthTime = new Property(2, long.class, "monthTime", false, "MONTH_TIME");
        public final static Property Month = new Property(3, String.class, "month", false, "MONTH");
        public final static Property NumDays = new Property(4, int.class, "numDays", false, "NUM_DAYS");
        public final static Property Num2Days = new Property(5, int.class, "num2Days", false, "NUM2_DAYS");
        public final static Property SelDay = new Property(6, String.class, "selDay", false, "SEL_DAY");
    }


    public EventModelDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public EventModelDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns and nullable ones plain TEXT; AUTOINCREMENT on _id
        // lets SQLite pick the id when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PHONE\" TEXT," + // 1: phone
                "\"MONTH_TIME\" INTEGER NOT NULL ," + // 2: monthTime
                "\"MONTH\" TEXT," + // 3: month
                "\"NUM_DAYS\" INTEGER NOT NULL ," + // 4: numDays
                "\"NUM2_DAYS\" INTEGER NOT NULL ," + // 5: num2Days
                "\"SEL_DAY\" TEXT);"); // 6: selDay
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, EventModel entity) {
        // Statements are reused and null fields skip their bind, so without clearing, a previous
        // entity's value would stay bound in that slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, and SQLite then assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }
        // Primitives are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(3, entity.getMonthTime());
 
        String month = entity.getMonth();
        if (month != null) {
            stmt.bindString(4, month);
        }
        stmt.bindLong(5, entity.getNumDays());
        stmt.bindLong(6, entity.getNum2Days());
 
        List<String> selDay = entity.getSelDay();
        if (selDay != null) {
            // Slot 7 is ordinal 6 plus one; a null list leaves the column NULL and reads back as
            // null.
            stmt.bindString(7, selDayConverter.convertToDatabaseValue(selDay));
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, EventModel entity) {
        // Same bindings for a raw SQLiteStatement; any change to one overload must be made to the
        // other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }
        stmt.bindLong(3, entity.getMonthTime());
 
        String month = entity.getMonth();
        if (month != null) {
            stmt.bindString(4, month);
        }
        stmt.bindLong(5, entity.getNumDays());
        stmt.bindLong(6, entity.getNum2Days());
 
        List<String> selDay = entity.getSelDay();
        if (selDay != null) {
            stmt.bindString(7, selDayConverter.convertToDatabaseValue(selDay));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so with offset 3 the id comes
        // from column 3 and selDay from column 9.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EventModel readEntity(Cursor cursor, int offset) {
        // Arguments follow EventModel's constructor order; nullable columns are checked with
        // isNull first, while the NOT NULL numeric ones are read directly.
        EventModel entity = new EventModel( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phone
                cursor.getLong(offset + 2), // monthTime
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // month
                cursor.getInt(offset + 4), // numDays
                cursor.getInt(offset + 5), // num2Days
                cursor.isNull(offset + 6) ? null : selDayConverter.convertToEntityProperty(cursor.getString(offset + 6)) // selDay
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EventModel entity, int offset) {
        // Same offsets as the constructor path, writing into an existing object instead of
        // creating one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMonthTime(cursor.getLong(offset + 2));
        entity.setMonth(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNumDays(cursor.getInt(offset + 4));
        entity.setNum2Days(cursor.getInt(offset + 5));
        entity.setSelDay(cursor.isNull(offset + 6) ? null : selDayConverter.convertToEntityProperty(cursor.getString(offset + 6)));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(EventModel entity, long rowId) {
        // Writing the row id back lets later updates and deletes address this row; the returned
        // value becomes the key in the identity scope.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EventModel entity) {
        // Null-safe: a null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EventModel entity) {
        // Unlike getKey, a null entity throws here; a new entity whose id is still null gives
        // false.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // true means loaded entities may be refreshed in place through the three-argument
        // readEntity.
        return true;
    }
}
