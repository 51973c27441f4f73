/*
 * Wraps the ORMLite Dao for Huxin rows, fetched from the shared DatabaseHelper in the constructor.
 * It offers insert, lookup by id, full listing and single-column equality search, but no delete.
 * Every SQLException is caught and printed, and the methods then return null instead of throwing.
 */
package com.valsavik.HouseInspection.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.valsavik.HouseInspection.bean.Huxin;

import java.sql.SQLException;
import java.util.List;

public class HuxinDao 
{

	private Dao<Huxin,Integer> HuxinDaoOpe;
    private DatabaseHelper helper;
    private Context context;

    public HuxinDao(Context context)
    {
            this.context=context;
            try 
            {
                    helper=DatabaseHelper.getHelper(context);
                    HuxinDaoOpe=helper.getDao(Huxin.class);
            } 
            catch (SQLException e) 
            {
                    e.printStackTrace();
            }


    }

	public void add(Huxin hx)
	{
		try 
		{
			HuxinDaoOpe.create(hx);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	public Huxin get(int id)
	{
		Huxin huxin =null;
		try 
		{
			// null comes back both when no row has this id and when the query fails.
			huxin=HuxinDaoOpe.queryForId(id);
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return huxin;
		
	}
	public List<Huxin> listAll()
	{
		List<Huxin> list=null;
		try 
		{
			list=HuxinDaoOpe.queryForAll();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return list;
	}
	
	public List<Huxin> SearchBy(String colunm,int num)
	{
		List<Huxin> list = null;
		
		try 
		{
			// Returns all rows whose column equals num, unfiltered, or null if the query fails.
			list=HuxinDaoOpe.queryForEq(colunm, num);
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return list;
	}
	
	

}
