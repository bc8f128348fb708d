/*
 * Converts SleepEntity objects to rows of a nine-column SQLite table and back, through the hooks
 * AbstractDao calls during insert, load and update. Properties gives each field an ordinal and a
 * column name. createTable lays out the columns in that same order. bindValues fills statement
 * parameters 1 to 9 from the entity, and both readEntity methods read cursor columns offset+0 to
 * offset+8. Because all four depend on one column order, a change to any of them must be made in
 * all four. The key is the nullable Long id in "_id", which updateKeyAfterInsert writes back after
 * each insert.
 */
package com.calroza.LYWristband.database.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calroza.LYWristband.entity.sleep.SleepEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SLEEP_ENTITY" (greenDAO 3.3.0 generated form).
 */
public class SleepEntityDao extends AbstractDao<SleepEntity, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "SLEEP_ENTITY";

    /**
     * Properties of entity SleepEntity; read by DaoConfig through reflection.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal, and it equals the column's position in createTable
         * and its cursor offset in readEntity. For example, Day has ordinal 7, is read at offset+7
         * and is bound at parameter 8. Only Id has the primary-key flag set to true.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Did = new Property(1, long.class, "did", false, "DID");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
        public final static Property Roll = new Property(3, int.class, "roll", false, "ROLL");
        public final static Property StartTime = new Property(4, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(5, long.class, "endTime", false, "END_TIME");
        public final static Property State = new Property(6, int.class, "state", false, "STATE");
        /**
         * Day and Id are the only object-typed properties, so they are the only columns that can
         * hold NULL.
         */
        public final static Property Day = new Property(7, String.class, "day", false, "DAY");
        public final static Property DayTimeMillis = new Property(8, long.class, "dayTimeMillis", false, "DAY_TIME_MILLIS");
    }

    public SleepEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this again on an existing table does nothing; with false,
        // SQLite fails if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except "_id" and "DAY" is NOT NULL because it maps to a primitive field.
        // When "_id" is left unbound on insert, AUTOINCREMENT lets SQLite choose it.
        db.execSQL("CREATE TABLE " + constraint + "\"SLEEP_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DID\" INTEGER NOT NULL ," + // 1: did
                "\"TIME\" INTEGER NOT NULL ," + // 2: time
                "\"ROLL\" INTEGER NOT NULL ," + // 3: roll
                "\"START_TIME\" INTEGER NOT NULL ," + // 4: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 5: endTime
                "\"STATE\" INTEGER NOT NULL ," + // 6: state
                "\"DAY\" TEXT," + // 7: day
                "\"DAY_TIME_MILLIS\" INTEGER NOT NULL );"); // 8: dayTimeMillis
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite fail.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SLEEP_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SleepEntity entity) {
        // Clearing first matters because id and day are bound only when non-null. Without it,
        // those values from the previously bound entity would stay in the reused statement.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // SQLite parameters start at 1, so each parameter index is the property ordinal plus
            // one. An unbound id stays NULL, and the database then assigns one.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDid());
        stmt.bindLong(3, entity.getTime());
        // roll and state are ints and are widened to long for binding.
        stmt.bindLong(4, entity.getRoll());
        stmt.bindLong(5, entity.getStartTime());
        stmt.bindLong(6, entity.getEndTime());
        stmt.bindLong(7, entity.getState());
        String day = entity.getDay();
        // A null day leaves parameter 8 NULL, which the TEXT column without NOT NULL accepts.
        if (day != null) {
            stmt.bindString(8, day);
        }
        stmt.bindLong(9, entity.getDayTimeMillis());
    }

    /**
     * Same binding for the Android SQLiteStatement overload. The two overloads must stay identical
     * in index and order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SleepEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDid());
        stmt.bindLong(3, entity.getTime());
        stmt.bindLong(4, entity.getRoll());
        stmt.bindLong(5, entity.getStartTime());
        stmt.bindLong(6, entity.getEndTime());
        stmt.bindLong(7, entity.getState());
        String day = entity.getDay();
        if (day != null) {
            stmt.bindString(8, day);
        }
        stmt.bindLong(9, entity.getDayTimeMillis());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start within the cursor row. A NULL "_id" gives a
        // null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SleepEntity readEntity(Cursor cursor, int offset) {
        // The arguments follow the column order 0 to 8. SQL NULL is checked only for id and day,
        // since the other columns are NOT NULL.
        return new SleepEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // did
                cursor.getLong(offset + 2), // time
                cursor.getInt(offset + 3), // roll
                cursor.getLong(offset + 4), // startTime
                cursor.getLong(offset + 5), // endTime
                cursor.getInt(offset + 6), // state
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // day
                cursor.getLong(offset + 8) // dayTimeMillis
        );
    }

    @Override
    public void readEntity(Cursor cursor, SleepEntity entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same offsets as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDid(cursor.getLong(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
        entity.setRoll(cursor.getInt(offset + 3));
        entity.setStartTime(cursor.getLong(offset + 4));
        entity.setEndTime(cursor.getLong(offset + 5));
        entity.setState(cursor.getInt(offset + 6));
        entity.setDay(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDayTimeMillis(cursor.getLong(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(SleepEntity entity, long rowId) {
        // Stores the row id SQLite returned, so an inserted entity with a null id ends up with it.
        // For example, rowId 42 becomes id 42 and is also returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SleepEntity entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SleepEntity entity) {
        // Unlike getKey, this dereferences entity, so the argument must not be null. It is true
        // once an id is set, for example by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows entities of this type to be updated.
        return true;
    }
}
