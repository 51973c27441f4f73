/*
 * Wraps an ORMLite Dao for Problem rows, created once from the shared DatabaseHelper. It offers
 * lookups by primary key, by one or two column values, by the null or non-null state of two
 * columns, and a check of one row's stored time against a given value. Every method catches
 * SQLException, prints it and returns its starting value (null, false or 0), so an empty list
 * means no match while null means the query failed. Rows can be deleted two ways: by integer
 * primary key through deleteById, or by a string compared against the id column.
 */
package com.valsavik.HouseInspection.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.valsavik.HouseInspection.bean.Problem;

import java.sql.SQLException;
import java.util.List;

public class ProblemDao {
    private Context context;
    private DatabaseHelper helper;
    /**
     * Set only by the constructor, and stays null if getDao throws there.
     */
    private Dao<Problem, Integer> ProblemDaoOpe;

    public ProblemDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            ProblemDaoOpe = helper.getDao(Problem.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(Problem entity) {
        try {
            ProblemDaoOpe.create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * ORMLite updateId rewrites the primary key of the row that pb currently identifies to the new
     * id, so pb must still carry its old id when this is called.
     */
    public void updateId(Problem pb, int id) {

        try {
            ProblemDaoOpe.updateId(pb, id);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no row has this id, and also when the lookup fails.
     */
    public Problem get(int id) {
        Problem entity = null;
        try {
            entity = ProblemDaoOpe.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entity;
    }

    public List<Problem> listAll() {
        List<Problem> list = null;
        try {
            list = ProblemDaoOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<Problem> SearchBy(String colunm, String key) {
        List<Problem> list = null;
        try {
            list = ProblemDaoOpe.queryForEq(colunm, key);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Compares the stored create time of the first problem with the given id
     * against the given time.
     */
    public Boolean SearchIfExist(String id, String localUpdateTime) {
        List list = null;
        // Starts false, so a caught SQLException gives the same answer as a mismatch or a missing
        // row.
        Boolean isEquals = false;
        try {
            list = ProblemDaoOpe.queryForEq("id", id);
            // Only the first match is checked; an id with no row gives false.
            if (!list.isEmpty()) {
                Problem problem = ((Problem) list.get(0));
                // The result is true only on an exact string match; a problem added here and not
                // yet uploaded has no create time, and gives false.
                isEquals = localUpdateTime.equals(problem.getCreate_time());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isEquals;
    }

    /**
     * Selects rows where column type1 holds a value and column type2 is NULL; for example
     * Searchnotnull("x", "y") builds WHERE x IS NOT NULL AND y IS NULL.
     */
    public List<Problem> Searchnotnull(String type1, String type2) {
        List<Problem> list = null;
        QueryBuilder<Problem, Integer> queryBuilder = ProblemDaoOpe.queryBuilder();
        Where<Problem, Integer> where = queryBuilder.where();

        try {
            where.isNotNull(type1);
            where.and();
            where.isNull(type2);
            where.prepare();
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Both equality tests must hold; ("banid", "3", "part", "roof") builds banid = '3' AND part =
     * 'roof'. Gives an empty list on no match and null on error.
     */
    public List<Problem> SearchBytwo(String type1, String key1, String type2, String key2) {
        List<Problem> list = null;
        QueryBuilder<Problem, Integer> queryBuilder = ProblemDaoOpe.queryBuilder();
        Where<Problem, Integer> where = queryBuilder.where();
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
     * Same two-column AND match as SearchBytwo, but with the column names fixed to banid and part.
     */
    public List<Problem> queryBuilder(String banid, String part) {
        List<Problem> list = null;
        QueryBuilder<Problem, Integer> queryBuilder = ProblemDaoOpe.queryBuilder();
        Where<Problem, Integer> where = queryBuilder.where();
        try {
            where.eq("banid", banid);
            where.and();
            where.eq("part", part);
            where.prepare();
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Deletes by integer primary key; the number of rows removed is not reported, and a failure is
     * only printed.
     */
    public void deletebyid(int id) {
        try {
            ProblemDaoOpe.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike deletebyid, this builds DELETE WHERE id = ? from a string argument and returns the
     * count removed, 0 on no match or error.
     */
    public int delete(String id) {
        DeleteBuilder<Problem, Integer> deleteBuilder;
        int result = 0;
        try {
            deleteBuilder = ProblemDaoOpe.deleteBuilder();
            deleteBuilder.where().eq("id", id);
            result = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
