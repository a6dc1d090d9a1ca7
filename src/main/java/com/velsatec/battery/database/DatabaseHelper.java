/*
 * Opens the SQLite database battery.db at schema version 1 through OrmLite and creates the
 * BatteryTimeInfo table when the database is first created. Callers share one helper from
 * getInstance and reach the table through batteryDao, which builds its DAO on first use.
 */
package com.velsatec.battery.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.velsatec.battery.model.BatteryTimeInfo;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    public static DatabaseHelper instance;

    private Dao<BatteryTimeInfo, Integer> dao;

    public DatabaseHelper(Context context) {
        super(context, "battery.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, BatteryTimeInfo.class);
        } catch (SQLException e) {
            // If table creation fails, the error is only printed and the database still counts as
            // created.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    /**
     * The helper is built from the first Context passed in, and later contexts are ignored.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * The DAO stays cached in the field until close clears it, so the first call after close
     * builds a new one.
     */
    public Dao<BatteryTimeInfo, Integer> batteryDao() throws SQLException {
        if (dao == null) {
            dao = getDao(BatteryTimeInfo.class);
        }
        return dao;
    }

    @Override
    public void close() {
        super.close();
        dao = null;
    }
}
