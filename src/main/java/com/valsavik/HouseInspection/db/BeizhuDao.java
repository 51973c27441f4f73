/*
 * Wraps the ORMLite Dao for Beizhu rows, obtained from the shared DatabaseHelper when the object
 * is built. It offers insert, lookup by id, full listing, single-column equality search and delete
 * by id. Each SQLException is caught and printed, and the method returns null or 0 instead of
 * throwing. listAll and SearchBy hand back raw Lists, so elements must be cast by the caller.
 */
package com.valsavik.HouseInspection.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.valsavik.HouseInspection.bean.Beizhu;

import java.sql.SQLException;
import java.util.List;

public class BeizhuDao 
{

	private Dao<Beizhu,Integer> BeizhuDaoOpe;
    private DatabaseHelper helper;
    private Context context;

    public BeizhuDao(Context context)
    {
            this.context=context;
            try 
            {
                    helper=DatabaseHelper.getHelper(context);
                    BeizhuDaoOpe=helper.getDao(Beizhu.class);
            } 
            catch (SQLException e) 
            {
                    e.printStackTrace();
            }


    }

	public void add(Beizhu beizhu)
	{
		try 
		{
			BeizhuDaoOpe.create(beizhu);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	
	public Beizhu get(int id)
	{
		Beizhu beizhu = null;
		try 
		{
			beizhu=BeizhuDaoOpe.queryForId(id);
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return beizhu;
	}

	public List listAll()
	{
		List<Beizhu> list=null;
		try 
		{
			list=BeizhuDaoOpe.queryForAll();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return list;
	}
	
	public List SearchBy(String colunm,int num)
	{
		List<Beizhu> list = null;
		
		try 
		{
			// No isdelete filtering is done here: every row whose column equals num is returned,
			// or null if the query fails.
			list=BeizhuDaoOpe.queryForEq(colunm, num);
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
            DeleteBuilder<Beizhu, Integer> deleteBuilder =BeizhuDaoOpe.deleteBuilder();
            deleteBuilder.where().eq("id", id);
            // The result counts deleted rows, so 0 means either nothing matched or the delete
            // failed.
            result=deleteBuilder.delete();
         } 
        catch (SQLException e) 
        {
            e.printStackTrace();
        }
        return result;
	}
	
	

}
