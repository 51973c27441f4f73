/*
 * Wraps the ORMLite Dao for Huxinquyu rows, fetched once from the shared DatabaseHelper in the
 * constructor. It offers insert, lookup by id, full listing, single-column equality search and
 * delete by id. Each method catches SQLException, prints it and returns null or 0 rather than
 * throwing. listAll and SearchBy return raw Lists, so their elements arrive as Object.
 */
package com.valsavik.HouseInspection.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.valsavik.HouseInspection.bean.Huxinquyu;

import java.sql.SQLException;
import java.util.List;

public class HuxinquyuDao
{
	private Dao<Huxinquyu,Integer> HuxinquyuDaoOpe;
    private DatabaseHelper helper;
    private Context context;

    public HuxinquyuDao(Context context)
    {
            this.context=context;
            try 
            {
                    helper=DatabaseHelper.getHelper(context);
                    HuxinquyuDaoOpe=helper.getDao(Huxinquyu.class);
            } 
            catch (SQLException e) 
            {
                    e.printStackTrace();
            }


    }

	public void add(Huxinquyu huxinquyu)
	{
		try 
		{
			// A failed insert is only printed; the caller gets no signal that the row was not
			// written.
			HuxinquyuDaoOpe.create(huxinquyu);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	
	public Huxinquyu get(int id)
	{
		Huxinquyu huxinquyu = null;
		try 
		{
			huxinquyu=HuxinquyuDaoOpe.queryForId(id);
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return huxinquyu;
	}

	public List listAll()
	{
		List<Huxinquyu> list=null;
		try 
		{
			list=HuxinquyuDaoOpe.queryForAll();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return list;
	}
	
	public List SearchBy(String colunm,int num)
	{
		List<Huxinquyu> list = null;
		
		try 
		{
			// All rows whose column equals num are returned without isdelete filtering, or null on
			// failure.
			list=HuxinquyuDaoOpe.queryForEq(colunm, num);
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
            DeleteBuilder<Huxinquyu, Integer> deleteBuilder =HuxinquyuDaoOpe.deleteBuilder();
            deleteBuilder.where().eq("id", id);
            // The count of removed rows is returned; 0 means no match or a failed delete.
            result=deleteBuilder.delete();
         } 
        catch (SQLException e) 
        {
            e.printStackTrace();
        }
        return result;
	}
	
	

}
