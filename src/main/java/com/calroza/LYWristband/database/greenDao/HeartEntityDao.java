/*
 * Maps HeartEntity objects to HEART_ENTITY rows through the same four aligned orders: Properties
 * ordinals, the CREATE TABLE columns, bind positions (ordinal + 1) and cursor reads (offset +
 * ordinal). The DDL methods are static so that DaoMaster and MigrationHelper can call them without
 * a DAO instance. Inserts write the new row id back into the entity.
 */
package com.calroza.LYWristband.database.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calroza.LYWristband.entity.heart.HeartEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HEART_ENTITY" (greenDAO 3.3.0 generated form).
 */
public class HeartEntityDao extends AbstractDao<HeartEntity, Long> {

    /**
     * DaoConfig picks up this name, and MigrationHelper relies on it when given this DAO class.
     */
    public static final String TABLENAME = "HEART_ENTITY";

    /**
     * Properties of entity HeartEntity; read by DaoConfig through reflection.
     */
    public static class Properties {
        /**
         * Only the id and the day can be null, because every other property is a primitive type.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Did = new Property(1, long.class, "did", false, "DID");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
        public final static Property HeartRate = new Property(3, int.class, "heartRate", false, "HEART_RATE");
        public final static Property State = new Property(4, int.class, "state", false, "STATE");
        public final static Property MinRate = new Property(5, int.class, "minRate", false, "MIN_RATE");
        public final static Property MaxRate = new Property(6, int.class, "maxRate", false, "MAX_RATE");
        /**
         * Day at ordinal 7 is the last column, so it is bound at 8 and read at offset + 7.
         */
        public final static Property Day = new Property(7, String.class, "day", false, "DAY");
    }

    public HeartEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists decides whether an existing table is an error. DaoMaster's onCreate passes
        // false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEART_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DID\" INTEGER NOT NULL ," + // 1: did
                "\"TIME\" INTEGER NOT NULL ," + // 2: time
                "\"HEART_RATE\" INTEGER NOT NULL ," + // 3: heartRate
                "\"STATE\" INTEGER NOT NULL ," + // 4: state
                "\"MIN_RATE\" INTEGER NOT NULL ," + // 5: minRate
                "\"MAX_RATE\" INTEGER NOT NULL ," + // 6: maxRate
                "\"DAY\" TEXT);"); // 7: day
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // The DAO class exposes this statically, and MigrationHelper calls it by reflection by
        // name, so its name and parameters must stay as they are.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEART_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HeartEntity entity) {
        // Clearing first means a null id or day becomes NULL rather than a leftover value from the
        // previous bind.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Binding an id updates or replaces that row's key. Leaving it unbound lets
            // AUTOINCREMENT pick one.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDid());
        stmt.bindLong(3, entity.getTime());
        // For example, heartRate at ordinal 3 goes to position 4, and state at ordinal 4 goes to
        // position 5.
        stmt.bindLong(4, entity.getHeartRate());
        stmt.bindLong(5, entity.getState());
        stmt.bindLong(6, entity.getMinRate());
        stmt.bindLong(7, entity.getMaxRate());
        String day = entity.getDay();
        if (day != null) {
            stmt.bindString(8, day);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HeartEntity entity) {
        // This mirrors the DatabaseStatement version; a change to one must be made to the other.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDid());
        stmt.bindLong(3, entity.getTime());
        stmt.bindLong(4, entity.getHeartRate());
        stmt.bindLong(5, entity.getState());
        stmt.bindLong(6, entity.getMinRate());
        stmt.bindLong(7, entity.getMaxRate());
        String day = entity.getDay();
        if (day != null) {
            stmt.bindString(8, day);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at the entity's start column. A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HeartEntity readEntity(Cursor cursor, int offset) {
        // The arguments follow HeartEntity's constructor order. Reading at offset + 3 gives
        // heartRate when the entity's columns start at offset.
        return new HeartEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // did
                cursor.getLong(offset + 2), // time
                cursor.getInt(offset + 3), // heartRate
                cursor.getInt(offset + 4), // state
                cursor.getInt(offset + 5), // minRate
                cursor.getInt(offset + 6), // maxRate
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // day
        );
    }

    @Override
    public void readEntity(Cursor cursor, HeartEntity entity, int offset) {
        // Refills an entity already in memory rather than building a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDid(cursor.getLong(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
        entity.setHeartRate(cursor.getInt(offset + 3));
        entity.setState(cursor.getInt(offset + 4));
        entity.setMinRate(cursor.getInt(offset + 5));
        entity.setMaxRate(cursor.getInt(offset + 6));
        entity.setDay(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(HeartEntity entity, long rowId) {
        // After insert, the entity carries its row id, and hasKey becomes true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HeartEntity entity) {
        // Returns null for a null entity. hasKey below does not check for null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HeartEntity entity) {
        // False for an entity that was never inserted and has no assigned id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Enables updates and in-place reloads for this entity type.
        return true;
    }
}
