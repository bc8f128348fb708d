/*
 * Converts TempEntity objects to rows of a five-column SQLite table and back, through the hooks
 * AbstractDao calls during insert, load and update. The ordinals in Properties, the column order
 * in createTable, the parameter indexes 1 to 5 in bindValues and the cursor offsets offset+0 to
 * offset+4 in readEntity all follow one order, so a change to one needs the same change in the
 * rest. The key is the nullable Long id in "_id", which updateKeyAfterInsert sets from the new row
 * id.
 */
package com.calroza.LYWristband.database.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calroza.LYWristband.entity.temp.TempEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEMP_ENTITY" (greenDAO 3.3.0 generated form).
 */
public class TempEntityDao extends AbstractDao<TempEntity, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "TEMP_ENTITY";

    /**
     * Properties of entity TempEntity; read by DaoConfig through reflection.
     */
    public static class Properties {
        /**
         * The ordinal equals the cursor offset in readEntity and is one less than the bind
         * parameter. For example, BodyTemperature is ordinal 3, offset+3 and parameter 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Did = new Property(1, long.class, "did", false, "DID");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
        /**
         * A primitive double, so the REAL column is NOT NULL and is bound with bindDouble.
         */
        public final static Property BodyTemperature = new Property(3, double.class, "bodyTemperature", false, "BODY_TEMPERATURE");
        public final static Property Day = new Property(4, String.class, "day", false, "DAY");
    }

    public TempEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating the table a second time fails in SQLite.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only "_id" and "DAY" may be NULL. If "_id" is left unbound, AUTOINCREMENT assigns it.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMP_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DID\" INTEGER NOT NULL ," + // 1: did
                "\"TIME\" INTEGER NOT NULL ," + // 2: time
                "\"BODY_TEMPERATURE\" REAL NOT NULL ," + // 3: bodyTemperature
                "\"DAY\" TEXT);"); // 4: day
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMP_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TempEntity entity) {
        // id and day are bound only when non-null, so earlier bindings are cleared first.
        // Otherwise values from the previous entity would carry over.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // An unbound parameter 1 stays NULL, which lets SQLite choose the id.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDid());
        stmt.bindLong(3, entity.getTime());
        stmt.bindDouble(4, entity.getBodyTemperature());
        String day = entity.getDay();
        // A null day leaves parameter 5 NULL.
        if (day != null) {
            stmt.bindString(5, day);
        }
    }

    /**
     * Android SQLiteStatement overload. It must bind the same indexes in the same order as the
     * other overload.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TempEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDid());
        stmt.bindLong(3, entity.getTime());
        stmt.bindDouble(4, entity.getBodyTemperature());
        String day = entity.getDay();
        if (day != null) {
            stmt.bindString(5, day);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL "_id" column gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TempEntity readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order 0 to 4. Only id and day are checked for
        // NULL.
        return new TempEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // did
                cursor.getLong(offset + 2), // time
                cursor.getDouble(offset + 3), // bodyTemperature
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // day
        );
    }

    @Override
    public void readEntity(Cursor cursor, TempEntity entity, int offset) {
        // Refills an existing entity using the same offsets as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDid(cursor.getLong(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
        entity.setBodyTemperature(cursor.getDouble(offset + 3));
        entity.setDay(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(TempEntity entity, long rowId) {
        // Copies the new row id into the entity. For example, rowId 7 sets id 7 and returns it as
        // the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TempEntity entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TempEntity entity) {
        // This dereferences entity, so unlike getKey it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows updates of this entity type.
        return true;
    }
}
