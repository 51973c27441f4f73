/*
 * Wraps an ORMLite Dao for Question rows from the shared DatabaseHelper. It offers lookups by
 * primary key and by an integer column, a two-column equality search, and a substring search
 * narrowed by the position and typename columns. As in the other DAOs here, SQLException is caught
 * and printed and the method returns null rather than throwing. Lists come back as raw List, so
 * callers cast each element to Question.
 */
package com.valsavik.HouseInspection.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.valsavik.HouseInspection.bean.Question;

import java.sql.SQLException;
import java.util.List;

public class QuestionDao {
    private Context context;
    private DatabaseHelper helper;
    private Dao<Question, Integer> QuestionDaoOpe;


    public QuestionDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            QuestionDaoOpe = helper.getDao(Question.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Equality on an integer column; returns an empty list on no match and null on error.
     */
    public List SearchBy(String colunm, int id) {
        List list = null;
        try {
            list = QuestionDaoOpe.queryForEq(colunm, id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds type1 LIKE '%key1%' AND position = ? AND typename = ?, so key1 "crack" matches any
     * value containing "crack". Any % or _ inside key1 also acts as a wildcard, and a null key1
     * becomes the text "null" through string concatenation.
     */
    public List SearchByM(String type1, String key1,  String position ,String typename) {
        List list = null;
        QueryBuilder<Question, Integer> queryBuilder = QuestionDaoOpe.queryBuilder();
        Where<Question, Integer> where = queryBuilder.where();
        try {
            where.like(type1, "%"+key1+"%");
            where.and().eq("position",position);
            where.and().eq("typename", typename);

            where.prepare();
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Both equality tests must hold; returns an empty list on no match and null on error.
     */
    public List SearchBytwo(String type1, String key1, String type2, String key2) {
        List list = null;
        QueryBuilder<Question, Integer> queryBuilder = QuestionDaoOpe.queryBuilder();
        Where<Question, Integer> where = queryBuilder.where();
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

    public void add(Question entity) {
        try {
            QuestionDaoOpe.create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no row has this id or when the lookup fails.
     */
    public Question get(int id) {
        Question entity = null;
        try {
            entity = QuestionDaoOpe.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entity;
    }

    public List listAll() {
        List list = null;
        try {
            list = QuestionDaoOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
