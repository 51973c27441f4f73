/*
 * Opens the app's SQLite database through one lazily made helper shared by the whole process. The
 * TABLES array drives both steps: on first open a table is created for each class in it, and on a
 * version change the same classes are dropped and built again. A bean class added to the array
 * therefore gets its table on a fresh install and after an upgrade alike.
 */
package com.valsavik.HouseInspection.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valsavik.HouseInspection.bean.Ban;
import com.valsavik.HouseInspection.bean.Baogaos;
import com.valsavik.HouseInspection.bean.Beizhu;
import com.valsavik.HouseInspection.bean.Customer;
import com.valsavik.HouseInspection.bean.Huxin;
import com.valsavik.HouseInspection.bean.Huxinquyu;
import com.valsavik.HouseInspection.bean.MyTask;
import com.valsavik.HouseInspection.bean.Peizhi;
import com.valsavik.HouseInspection.bean.Problem;
import com.valsavik.HouseInspection.bean.Project;
import com.valsavik.HouseInspection.bean.Question;

import java.sql.SQLException;

/**
 * The one ORMLite helper of the app; every DAO takes its Dao from getDao. An upgrade drops every
 * table and creates it again, so local data is lost.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "houseinspection.db";
    /**
     * Raising this number makes SQLite call onUpgrade on the next open.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Tables are created in this order; a class left out here gets no table from this helper.
     */
    private static final Class<?>[] TABLES = {Ban.class, Baogaos.class, Beizhu.class, Customer.class,
            Huxin.class, Huxinquyu.class, MyTask.class, Peizhi.class, Problem.class, Project.class,
            Question.class};

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * synchronized stops two threads from each making a helper. Keeping the application context
     * means no activity is held beyond its life.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // The overridden method cannot throw SQLException, so a failed create is rethrown
        // unchecked and the database open fails with it.
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // The true flag ignores errors, so a table that never existed does not stop the
                // loop.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Rebuilding starts only after every drop and reuses the same create loop.
        onCreate(database, connectionSource);
    }
}
