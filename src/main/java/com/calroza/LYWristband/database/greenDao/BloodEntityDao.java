/*
 * Maps BloodEntity objects to rows of BLOOD_ENTITY. Properties fixes each column's ordinal, and
 * createTable and dropTable hold the DDL. bindValues writes fields at ordinal + 1, and readEntity
 * reads them at offset + ordinal. The key methods tie the _id column to the entity's id. All four
 * orders must stay aligned; adding a column means changing each of them and the entity constructor
 * together.
 */
package com.calroza.LYWristband.database.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calroza.LYWristband.entity.blood.BloodEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BLOOD_ENTITY" (greenDAO 3.3.0 generated form).
 */
public class BloodEntityDao extends AbstractDao<BloodEntity, Long> {

    /**
     * The table name that DaoConfig reads, which MigrationHelper uses to choose tables to keep.
     */
    public static final String TABLENAME = "BLOOD_ENTITY";

    /**
     * Properties of entity BloodEntity; read by DaoConfig through reflection.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key on _id. Its Long type lets null mean the entity has not
         * been inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Did = new Property(1, long.class, "did", false, "DID");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
        public final static Property Sbp = new Property(3, int.class, "sbp", false, "SBP");
        public final static Property Dbp = new Property(4, int.class, "dbp", false, "DBP");
        public final static Property CheckStartTime = new Property(5, long.class, "checkStartTime", false, "CHECK_START_TIME");
        public final static Property CheckEndTime = new Property(6, long.class, "checkEndTime", false, "CHECK_END_TIME");
        public final static Property Level = new Property(7, int.class, "level", false, "LEVEL");
        /**
         * Day is the only nullable data column, so both binding and reading guard it.
         */
        public final static Property Day = new Property(8, String.class, "day", false, "DAY");
    }

    public BloodEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is false, creation fails if the table already exists. MigrationHelper
        // passes false right after dropping the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BLOOD_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DID\" INTEGER NOT NULL ," + // 1: did
                "\"TIME\" INTEGER NOT NULL ," + // 2: time
                "\"SBP\" INTEGER NOT NULL ," + // 3: sbp
                "\"DBP\" INTEGER NOT NULL ," + // 4: dbp
                "\"CHECK_START_TIME\" INTEGER NOT NULL ," + // 5: checkStartTime
                "\"CHECK_END_TIME\" INTEGER NOT NULL ," + // 6: checkEndTime
                "\"LEVEL\" INTEGER NOT NULL ," + // 7: level
                "\"DAY\" TEXT);"); // 8: day
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is true, a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLOOD_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BloodEntity entity) {
        // The statement is reused across entities. Clearing it makes an unbound null id or day
        // become NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Leaving the id unbound inserts NULL, so AUTOINCREMENT assigns a fresh row id.
            stmt.bindLong(1, id);
        }
        // The bind position is the property ordinal + 1, for example Did at ordinal 1 goes to
        // position 2.
        stmt.bindLong(2, entity.getDid());
        stmt.bindLong(3, entity.getTime());
        stmt.bindLong(4, entity.getSbp());
        stmt.bindLong(5, entity.getDbp());
        stmt.bindLong(6, entity.getCheckStartTime());
        stmt.bindLong(7, entity.getCheckEndTime());
        // The int fields sbp, dbp and level are widened to long by bindLong.
        stmt.bindLong(8, entity.getLevel());
        String day = entity.getDay();
        if (day != null) {
            stmt.bindString(9, day);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BloodEntity entity) {
        // This is the same binding as the method above, for Android's own statement type, so the
        // two must change together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDid());
        stmt.bindLong(3, entity.getTime());
        stmt.bindLong(4, entity.getSbp());
        stmt.bindLong(5, entity.getDbp());
        stmt.bindLong(6, entity.getCheckStartTime());
        stmt.bindLong(7, entity.getCheckEndTime());
        stmt.bindLong(8, entity.getLevel());
        String day = entity.getDay();
        if (day != null) {
            stmt.bindString(9, day);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is read at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BloodEntity readEntity(Cursor cursor, int offset) {
        // The argument order must match BloodEntity's constructor. Only id and day can be null
        // here.
        return new BloodEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // did
                cursor.getLong(offset + 2), // time
                cursor.getInt(offset + 3), // sbp
                cursor.getInt(offset + 4), // dbp
                cursor.getLong(offset + 5), // checkStartTime
                cursor.getLong(offset + 6), // checkEndTime
                cursor.getInt(offset + 7), // level
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // day
        );
    }

    @Override
    public void readEntity(Cursor cursor, BloodEntity entity, int offset) {
        // Fills an existing object instead of creating one, so that cached instances can be
        // refreshed.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDid(cursor.getLong(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
        entity.setSbp(cursor.getInt(offset + 3));
        entity.setDbp(cursor.getInt(offset + 4));
        entity.setCheckStartTime(cursor.getLong(offset + 5));
        entity.setCheckEndTime(cursor.getLong(offset + 6));
        entity.setLevel(cursor.getInt(offset + 7));
        entity.setDay(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(BloodEntity entity, long rowId) {
        // Copies the new row id into the entity so that later updates and deletes can find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BloodEntity entity) {
        // A null entity yields a null key. hasKey has no such guard, so its callers must pass an
        // entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BloodEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows updating a row and refilling an existing entity from the cursor.
        return true;
    }
}
