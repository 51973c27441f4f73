/*
 * Wraps the ORMLite Dao for Baogaos rows, taken from the shared DatabaseHelper in the constructor.
 * It offers insert, lookup by id, full listing, single-column equality search and delete by id.
 * Each method catches SQLException, prints it and returns null or 0 instead of throwing. listAll
 * and SearchBy return raw List types, so callers receive Object elements and must cast them.
 */
package com.valsavik.HouseInspection.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.valsavik.HouseInspection.bean.Baogaos;

import java.sql.SQLException;
import java.util.List;

public class BaogaosDao
{

	private Dao<Baogaos,Integer> BaogaoDaoope;
    private DatabaseHelper helper;
    private Context context;

    public BaogaosDao(Context context)
    {
            this.context=context;
            try 
            {
                    helper=DatabaseHelper.getHelper(context);
                    BaogaoDaoope=helper.getDao(Baogaos.class);
            } 
            catch (SQLException e) 
            {
                    e.printStackTrace();
            }


    }

	public void add(Baogaos baogaos)
	{
		try 
		{
			BaogaoDaoope.create(baogaos);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	
	public Baogaos get(int id)
	{
		Baogaos baogaos = null;
		try 
		{
			// queryForId returns null when no row has that id, so a null result means either no
			// match or a failed query.
			baogaos=BaogaoDaoope.queryForId(id);
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return baogaos;
	}

	public List listAll()
	{
		List<Baogaos> list=null;
		try 
		{
			list=BaogaoDaoope.queryForAll();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return list;
	}
	
	public List SearchBy(String colunm,int num)
	{
		List<Baogaos> list = null;
		
		try 
		{
			list=BaogaoDaoope.queryForEq(colunm, num);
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
            DeleteBuilder<Baogaos, Integer> deleteBuilder =BaogaoDaoope.deleteBuilder();
            deleteBuilder.where().eq("id", id);
            // Returns the number of rows removed; 0 covers both no match and a failed delete.
            result=deleteBuilder.delete();
         } 
        catch (SQLException e) 
        {
            e.printStackTrace();
        }
        return result;
	}
	
	

}
