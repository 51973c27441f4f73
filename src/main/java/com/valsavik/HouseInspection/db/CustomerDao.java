/*
 * Wraps the ORMLite Dao for Customer rows, fetched from the shared DatabaseHelper in the
 * constructor. It offers insert, lookup by id, full listing, single-column equality search and
 * delete by id. Every SQLException is caught and printed, and the methods fall back to null or 0.
 * Unlike several sibling DAOs, listAll and SearchBy here return typed List<Customer> results.
 */
package com.valsavik.HouseInspection.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.valsavik.HouseInspection.bean.Customer;

import java.sql.SQLException;
import java.util.List;

public class CustomerDao
{

	private Dao<Customer,Integer> CustomerDaoOpe;
    private DatabaseHelper helper;
    private Context context;

    public CustomerDao(Context context)
    {
            this.context=context;
            try 
            {
                    helper=DatabaseHelper.getHelper(context);
                    CustomerDaoOpe=helper.getDao(Customer.class);
            } 
            catch (SQLException e) 
            {
                    e.printStackTrace();
            }


    }

	public void add(Customer cm)
	{
		try 
		{
			CustomerDaoOpe.create(cm);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	
	public Customer get(int id)
	{
		Customer customer=null;
		try 
		{
			// Yields null when no customer has that id, and also when the query fails, so callers
			// cannot tell the two apart.
			customer=CustomerDaoOpe.queryForId(id);
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return customer;
	}

	public List<Customer> listAll()
	{
		List<Customer> list=null;
		try 
		{
			list=CustomerDaoOpe.queryForAll();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return list;
	}
	
	public List<Customer> SearchBy(String colunm,int num)
	{
		List<Customer> list = null;
		
		try 
		{
			// Returns every row whose column equals num, with no isdelete filtering, or null when
			// the query fails.
			list=CustomerDaoOpe.queryForEq(colunm, num);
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
            DeleteBuilder<Customer, Integer> deleteBuilder =CustomerDaoOpe.deleteBuilder();
            deleteBuilder.where().eq("id", id);
            // Returns how many rows were removed; 0 stands for both no match and a failed delete.
            result=deleteBuilder.delete();
         } 
        catch (SQLException e) 
        {
            e.printStackTrace();
        }
        return result;
	}
	
	

}
