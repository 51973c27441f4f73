/*
 * Gives callers typed access to the Peizhi table through an ORMLite Dao fetched once from the
 * shared DatabaseHelper in the constructor. Each method wraps one Dao call or one built query and
 * catches SQLException, printing it and returning the value it started with: null for an entity or
 * a list, 0 for a delete count. Callers must therefore treat a null result as a failed query and
 * an empty list as no match.
 */
package com.valsavik.HouseInspection.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.valsavik.HouseInspection.bean.Peizhi;

import java.sql.SQLException;
import java.util.List;

public class PeizhiDao {
    private Context context;
    private DatabaseHelper helper;
    /**
     * Set only by the constructor, and stays null if getDao throws there.
     */
    private Dao<Peizhi, Integer> PeizhiDaoOpe;


    public PeizhiDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            PeizhiDaoOpe = helper.getDao(Peizhi.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(Peizhi entity) {
        try {
            PeizhiDaoOpe.create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up by the integer primary key; ORMLite returns null when no row has that id, so null
     * here means either no such row or a failed query.
     */
    public Peizhi get(int id) {
        Peizhi entity = null;
        try {
            entity = PeizhiDaoOpe.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entity;
    }

    public List<Peizhi> listAll() {
        List<Peizhi> list = null;
        try {
            list = PeizhiDaoOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Equality match on whatever column the caller names; for example SearchBy("huxinid", "7")
     * returns every Peizhi whose huxinid column holds 7, or an empty list if none does.
     */
    public List<Peizhi> SearchBy(String colunm, String key) {
        List<Peizhi> list = null;
        try {
            list = PeizhiDaoOpe.queryForEq(colunm, key);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Matches rows where both id (the peizhi's own id) and huxinid equal the given strings;
     * returns an empty list when nothing matches.
     */
    public List<Peizhi> Search_peizhi_huxin(String peizhiid, String huxinid) {
        List<Peizhi> list = null;
        QueryBuilder<Peizhi, Integer> queryBuilder = PeizhiDaoOpe.queryBuilder();
        Where<Peizhi, Integer> where = queryBuilder.where();
        try {
            where.eq("id", peizhiid);
            where.and();
            where.eq("huxinid", huxinid);
            where.prepare();
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Removes every row whose id column equals the given string and returns how many were deleted;
     * 0 covers both no match and a caught error.
     */
    public int delete(String id) {
        DeleteBuilder<Peizhi, Integer> deleteBuilder;
        int result = 0;
        try {
            deleteBuilder = PeizhiDaoOpe.deleteBuilder();
            deleteBuilder.where().eq("id", id);
            result = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
