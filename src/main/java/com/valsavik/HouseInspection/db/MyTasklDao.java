/*
 * Wraps the ORMLite Dao for MyTask rows, taken from the shared DatabaseHelper in the constructor.
 * It offers only insert, lookup by id and full listing. Each SQLException is caught and printed,
 * and the lookup methods then return null; listAll returns a raw List.
 */
package com.valsavik.HouseInspection.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.valsavik.HouseInspection.bean.MyTask;

import java.sql.SQLException;
import java.util.List;

public class MyTasklDao 
{

	private Dao<MyTask,Integer> MyTaskDaoOpe;
    private DatabaseHelper helper;
    private Context context;

    public MyTasklDao(Context context)
    {
            this.context=context;
            try 
            {
                    helper=DatabaseHelper.getHelper(context);
                    MyTaskDaoOpe=helper.getDao(MyTask.class);
            } 
            catch (SQLException e) 
            {
                    e.printStackTrace();
            }


    }

	public void add(MyTask mytask)
	{
		try 
		{
			// A failed insert is only printed, so the caller gets no signal that the task was not
			// stored.
			MyTaskDaoOpe.create(mytask);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	
	public MyTask get(int id)
	{
		MyTask mytask=null;
		try 
		{
			mytask=MyTaskDaoOpe.queryForId(id);
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return mytask;
	}

	public List listAll()
	{
		List<MyTask> list=null;
		try 
		{
			list=MyTaskDaoOpe.queryForAll();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return list;
	}
	
	

}
