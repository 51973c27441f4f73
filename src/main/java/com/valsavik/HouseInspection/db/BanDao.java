/*
 * Wraps the ORMLite Dao for Ban rows, fetched once from the shared DatabaseHelper in the
 * constructor. It offers insert, lookup by id, full listing, column-equality searches and delete
 * by id. Every method catches SQLException, prints the stack trace and returns a fallback instead
 * of throwing, so callers see null, an empty list or 0 rather than an error. SearchBy and
 * SearchBytwo drop rows whose isdelete is 1 after the query, while listAll and the workid lookups
 * return such rows as they are.
 */
package com.valsavik.HouseInspection.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.valsavik.HouseInspection.bean.Ban;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BanDao 
{

	private Dao<Ban,Integer> BanDaoOpe;
    private DatabaseHelper helper;
    private Context context;

    /**
     * If getHelper or getDao throws, BanDaoOpe stays null, and every later method call then fails
     * with a NullPointerException instead of the usual fallback.
     */
    public BanDao(Context context)
    {
            this.context=context;
            try 
            {
                    helper=DatabaseHelper.getHelper(context);
                    BanDaoOpe=helper.getDao(Ban.class);
            } 
            catch (SQLException e) 
            {
                    e.printStackTrace();
            }


    }

	public void add(Ban ban)
	{
		try 
		{
			BanDaoOpe.create(ban);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	
	public Ban get(int id)
	{
		Ban ban = null;
		try 
		{
			ban=BanDaoOpe.queryForId(id);
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return ban;
	}

	public List<Ban> listAll()
	{
		List<Ban> list=null;
		try 
		{
			list=BanDaoOpe.queryForAll();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return list;
	}
	
	public List<Ban> SearchBy(String colunm,int id)
	{
		List<Ban> listban = null;
		try 
		{
			listban=BanDaoOpe.queryForEq(colunm, id);
			// After remove(i) the later rows shift left by one, so i-- makes the next pass check
			// the row that moved into slot i. For [a(isdelete 1), b(1), c(0)] the loop removes a,
			// then b, and keeps c; without i-- it would skip b.
			for(int i=0;i<listban.size();i++)
			{

				if(listban.get(i).getIsdelete()==1)
				{
					listban.remove(i);
					i--;
				}

			}
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
			// On failure this returns null, whereas SearchBytwo returns an empty list.
			listban = null;
		}
		return listban;
	}

	//根据资料对比查询原有信息
	public List<Ban> SearchBytwo(String type1,String key1,String type2,String key2) 
	{
		QueryBuilder<Ban, Integer> queryBuilder = BanDaoOpe.queryBuilder();
		Where<Ban, Integer> where = queryBuilder.where();
		// Starts as an empty list, so a failing query leaves it empty rather than null.
		List<Ban> listban = new ArrayList<Ban>();
		try 
		{
			    where.eq(type1, key1);
				where.and();
				where.eq(type2, key2);
				where.prepare();
				listban = queryBuilder.query();
				for(int i=0;i<listban.size();i++)
				{

					if(listban.get(i).getIsdelete()==1)
					{
						listban.remove(i);
						i--;
					}

				}
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return listban;
	}

	public List<Ban> Search_workid_key(String workid,String type )
	{
		List<Ban> list=null;
		QueryBuilder<Ban, Integer> queryBuilder = BanDaoOpe.queryBuilder();
		Where<Ban, Integer> where = queryBuilder.where();
		try
		{
			where.eq("workid",workid);
			where.and();
			where.eq("type", type);

			where.prepare();
			// No isdelete filtering is applied here, so rows flagged with isdelete 1 come back
			// too, and the result is null if the query fails.
			list = queryBuilder.query();

		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		return list;
	}

	public List<Ban> Search_workid_type(String workid,String type )
	{
		List<Ban> list=null;
		QueryBuilder<Ban, Integer> queryBuilder = BanDaoOpe.queryBuilder();
		Where<Ban, Integer> where = queryBuilder.where();
		try
		{
			where.eq("workid",workid);
			where.and();
			where.eq("type", type);

			where.prepare();
			list = queryBuilder.query();

		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		return list;
	}

	public List<Ban> queryBuilder()
    {
        List<Ban> list=null;
        QueryBuilder<Ban, Integer> queryBuilder = BanDaoOpe.queryBuilder();
        Where<Ban, Integer> where = queryBuilder.where();
        try 
        {
            where.eq("workid","");
            where.and();
            where.eq("id", "");
            where.prepare();
            list=queryBuilder.query();
        } 
        catch (SQLException e) 
        {
            e.printStackTrace();
        }
        return list;
    }
	
	public int delete(String id)
	{
        int result = 0;
        try 
        {
            DeleteBuilder<Ban, Integer> deleteBuilder =BanDaoOpe.deleteBuilder();
            deleteBuilder.where().eq("id", id);
            // Removes matching rows from the table outright, unlike the isdelete check the
            // searches apply. The count is 0 both when no row matches and when the delete fails.
            result=deleteBuilder.delete();
         } 
        catch (SQLException e) 
        {
            e.printStackTrace();
        }
        return result;
	}
	
	

}
