/*
 * Maps OxygenEntity objects to OXYGEN_ENTITY rows. The Properties ordinals, the DDL column order,
 * the 1-based bind positions and the 0-based cursor offsets must all agree. The static create and
 * drop methods serve DaoMaster and migration, and the key methods keep the entity's id in step
 * with _id.
 */
package com.calroza.LYWristband.database.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calroza.LYWristband.entity.oxygen.OxygenEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "OXYGEN_ENTITY" (greenDAO 3.3.0 generated form).
 */
public class OxygenEntityDao extends AbstractDao<OxygenEntity, Long> {

    /**
     * DaoConfig resolves the table from this constant, including when MigrationHelper is given
     * this DAO class.
     */
    public static final String TABLENAME = "OXYGEN_ENTITY";

    /**
     * Properties of entity OxygenEntity; read by DaoConfig through reflection.
     */
    public static class Properties {
        /**
         * The id is a boxed Long and is the key. The other properties are primitives except day,
         * so only id and day can be null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Did = new Property(1, long.class, "did", false, "DID");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
        public final static Property Oxygen = new Property(3, int.class, "oxygen", false, "OXYGEN");
        public final static Property State = new Property(4, int.class, "state", false, "STATE");
        /**
         * Day is at ordinal 5, so it is bound at position 6 and read at offset + 5.
         */
        public final static Property Day = new Property(5, String.class, "day", false, "DAY");
    }

    public OxygenEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing false makes creation fail if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"OXYGEN_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DID\" INTEGER NOT NULL ," + // 1: did
                "\"TIME\" INTEGER NOT NULL ," + // 2: time
                "\"OXYGEN\" INTEGER NOT NULL ," + // 3: oxygen
                "\"STATE\" INTEGER NOT NULL ," + // 4: state
                "\"DAY\" TEXT);"); // 5: day
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // DaoMaster.dropAllTables and MigrationHelper both reach this method, the latter by
        // reflection.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OXYGEN_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OxygenEntity entity) {
        // Without clearing, a null day would keep the previous entity's bound text.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDid());
        stmt.bindLong(3, entity.getTime());
        // The int oxygen at ordinal 3 is bound as a long at position 4.
        stmt.bindLong(4, entity.getOxygen());
        stmt.bindLong(5, entity.getState());
        String day = entity.getDay();
        if (day != null) {
            stmt.bindString(6, day);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OxygenEntity entity) {
        // This is the same binding for Android's SQLiteStatement; keep it identical to the method
        // above.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDid());
        stmt.bindLong(3, entity.getTime());
        stmt.bindLong(4, entity.getOxygen());
        stmt.bindLong(5, entity.getState());
        String day = entity.getDay();
        if (day != null) {
            stmt.bindString(6, day);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is the first of this entity's columns in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OxygenEntity readEntity(Cursor cursor, int offset) {
        // The six values are passed in OxygenEntity's constructor order, with NULL-checked reads
        // only for id and day.
        return new OxygenEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // did
                cursor.getLong(offset + 2), // time
                cursor.getInt(offset + 3), // oxygen
                cursor.getInt(offset + 4), // state
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // day
        );
    }

    @Override
    public void readEntity(Cursor cursor, OxygenEntity entity, int offset) {
        // Overwrites every field of an existing entity, so it matches the current row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDid(cursor.getLong(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
        entity.setOxygen(cursor.getInt(offset + 3));
        entity.setState(cursor.getInt(offset + 4));
        entity.setDay(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(OxygenEntity entity, long rowId) {
        // Stores the assigned row id so that the entity can be updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OxygenEntity entity) {
        // Tolerates a null entity by returning null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OxygenEntity entity) {
        // The entity must not be null, because it is dereferenced directly.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows rows to be updated and existing entities to be reloaded.
        return true;
    }
}
