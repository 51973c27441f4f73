/*
 * Wraps an ORMLite Dao for Project rows, fetched once from the shared DatabaseHelper. Reads return
 * raw List types, so callers must cast each element to Project. Each method catches SQLException,
 * prints it and returns null or 0 instead of throwing.
 */
package com.valsavik.HouseInspection.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.valsavik.HouseInspection.bean.Project;

import java.sql.SQLException;
import java.util.List;

public class ProjectDao {
    private Context context;
    private DatabaseHelper helper;
    /**
     * Set only by the constructor, and stays null if getDao throws there.
     */
    private Dao<Project, Integer> ProjectDaoOpe;

    public ProjectDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            ProjectDaoOpe = helper.getDao(Project.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(Project entity) {
        try {
            ProjectDaoOpe.create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no row has this id or when the lookup fails.
     */
    public Project get(int id) {
        Project entity = null;
        try {
            entity = ProjectDaoOpe.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entity;
    }

    public List listAll() {
        List list = null;
        try {
            list = ProjectDaoOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Matches an integer-valued column; SearchBy("id", 5) returns a list holding the Project whose
     * id is 5, or an empty list if there is none.
     */
    public List SearchBy(String colunm,int key){
        List list = null;
        try {
            list = ProjectDaoOpe.queryForEq(colunm, key);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * AND of two string equality tests on columns named by the caller; gives an empty list on no
     * match and null on error.
     */
    public List SearchBytwo(String type1, String key1, String type2, String key2) {
        List list = null;
        QueryBuilder<Project, Integer> queryBuilder = ProjectDaoOpe.queryBuilder();
        Where<Project, Integer> where = queryBuilder.where();
        try {
            where.eq(type1, key1);
            where.and();
            where.eq(type2, key2);
            where.prepare();
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Deletes rows whose id column equals the string; returns the count, which is 0 on no match or
     * on a caught error.
     */
    public int delete(String id) {
        DeleteBuilder<Project, Integer> deleteBuilder;
        int result = 0;
        try {
            deleteBuilder = ProjectDaoOpe.deleteBuilder();
            deleteBuilder.where().eq("id", id);
            result = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
