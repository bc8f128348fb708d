/*
 * Opens the greenDAO database and, when the schema version changes, hands the upgrade to
 * MigrationHelper in place of the parent's upgrade handling.
 */
package com.calroza.LYWristband.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calroza.LYWristband.database.greenDao.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class GreenDaoHelper extends DaoMaster.DevOpenHelper {
    public GreenDaoHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The two callbacks let MigrationHelper drop and recreate all tables through DaoMaster
        // during migration, passing its flags through unchanged.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        });
    }
}
