/*
 * migrate first gathers table names, either from the given DAO classes or from sqlite_master. It
 * then snapshots each existing table into a temporary table. Next it drops and recreates the
 * tables, either through the listener or through each DAO's static dropTable and createTable
 * called by reflection. Finally restore copies the rows back. The snapshot must come before the
 * drop, because the drop discards the rows. getTables and getColumns read the schema that both
 * steps depend on.
 */
package com.calroza.LYWristband.database;

import android.database.Cursor;

import com.blankj.utilcode.util.LogUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the rows of the greenDAO tables across a schema upgrade: each table is copied to a
 * temporary table, all tables are dropped and recreated, and the columns the old and the new table
 * have in common are copied back.
 */
public final class MigrationHelper {
    private static final String TAG = "MigrationHelper";
    private static final String SUFFIX = "_TEMP";

    /**
     * Lets the caller drop and create all tables in one step, for example with DaoMaster's
     * dropAllTables and createAllTables, whose signatures match.
     */
    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    /**
     * With no DAO classes given, every table of the database is kept.
     */
    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        if (daoClasses == null || daoClasses.length == 0) {
            tables.addAll(getTables(db));
        } else {
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                // DaoConfig reads the DAO class's table name, so the DAO's TABLENAME decides which
                // table is kept.
                tables.add(new DaoConfig(db, daoClass).tablename);
            }
        }
        List<String> existing = getTables(db);
        List<String> copied = new ArrayList<>();
        for (String table : tables) {
            // Tables that don't exist yet have nothing to save. With neither a listener nor DAO
            // classes, nothing is recreated, so every table is skipped; restoring into the
            // untouched tables would otherwise insert each row a second time.
            if (!existing.contains(table)
                    || (listener == null && (daoClasses == null || daoClasses.length == 0))) {
                continue;
            }
            // Removes any temp table of the same name so that the CREATE below cannot fail.
            db.execSQL("DROP TABLE IF EXISTS \"" + table + SUFFIX + "\"");
            // CREATE ... AS SELECT copies the rows but not the constraints. A TEMPORARY table
            // lives only as long as this connection.
            db.execSQL("CREATE TEMPORARY TABLE \"" + table + SUFFIX + "\" AS SELECT * FROM \"" + table + "\"");
            copied.add(table);
        }
        if (listener != null) {
            // Dropping tolerates missing tables, but creating passes false, so it fails if a table
            // was not dropped.
            listener.onDropAllTables(db, true);
            listener.onCreateAllTables(db, false);
        } else {
            reCreateTables(db, daoClasses);
        }
        for (String table : copied) {
            restore(db, table);
        }
    }

    private static void reCreateTables(Database db, Class<? extends AbstractDao<?, ?>>[] daoClasses) {
        if (daoClasses == null) {
            return;
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            try {
                // Static methods are invoked with a null receiver. A failure is logged and the
                // loop moves on, leaving that table as the failed call left it.
                daoClass.getDeclaredMethod("dropTable", Database.class, boolean.class).invoke(null, db, true);
                daoClass.getDeclaredMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
            } catch (Exception e) {
                LogUtils.e(TAG, "reCreateTables " + daoClass.getSimpleName(), e);
            }
        }
    }

    private static void restore(Database db, String table) {
        String temp = table + SUFFIX;
        List<String> oldColumns = new ArrayList<>();
        for (String[] column : getColumns(db, temp)) {
            // Upper-casing makes the name match case-insensitive, as SQLite column names are.
            oldColumns.add(column[0].toUpperCase());
        }
        StringBuilder into = new StringBuilder();
        StringBuilder select = new StringBuilder();
        for (String[] column : getColumns(db, table)) {
            String value;
            // For example, old columns _id and DID, plus a new LEVEL INTEGER NOT NULL with no
            // default, give INSERT INTO ("_id","DID","LEVEL") SELECT "_id","DID",0.
            if (oldColumns.contains(column[0].toUpperCase())) {
                value = "\"" + column[0] + "\"";
            } else if ("1".equals(column[2]) && column[3] == null) {
                // A new NOT NULL column without default gets the type's zero value.
                value = column[1].toUpperCase().contains("TEXT") ? "''" : "0";
            } else {
                // Nullable or defaulted new columns are left out, so SQLite fills them with NULL
                // or their default. Old columns that were removed never appear, because the loop
                // walks the new table.
                continue;
            }
            if (into.length() > 0) {
                into.append(",");
                select.append(",");
            }
            into.append("\"").append(column[0]).append("\"");
            select.append(value);
        }
        // With no shared columns, no rows are copied, but the temp table is still dropped.
        if (into.length() > 0) {
            db.execSQL("INSERT INTO \"" + table + "\" (" + into + ") SELECT " + select + " FROM \"" + temp + "\"");
        }
        db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
        LogUtils.i(TAG, "restored " + table);
    }

    private static List<String> getTables(Database db) {
        List<String> tables = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type=?", new String[]{"table"});
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                // Skips SQLite's internal tables, such as sqlite_sequence used by AUTOINCREMENT,
                // and Android's locale table.
                if (!name.startsWith("sqlite_") && !"android_metadata".equals(name)) {
                    tables.add(name);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tables;
    }

    /**
     * name, type, notnull, default value of each column.
     */
    private static List<String[]> getColumns(Database db, String table) {
        List<String[]> columns = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
            while (cursor.moveToNext()) {
                // A missing default stays null rather than becoming a string, which is what
                // restore tests for.
                columns.add(new String[]{cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.isNull(4) ? null : cursor.getString(4)});
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columns;
    }
}
