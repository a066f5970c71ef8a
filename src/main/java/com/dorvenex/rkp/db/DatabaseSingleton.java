package com.dorvenex.rkp.db;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.MapHandler;

/**
 * Holds a single JNDI lookup of jdbc/myoracle used by the db package.
 */
public class DatabaseSingleton {
	private static volatile DatabaseSingleton singleInstance;
	private static  DataSource dataSource;
	
	/**
	 * The lookup runs on the first getInstance, and again from getWeblogicds while it has not
	 * succeeded. A naming failure leaves dataSource null and is only printed.
	 */
	private DatabaseSingleton() {
		try {
			Context initContext = new InitialContext();
			Context envContext  = (Context)initContext.lookup("java:/comp/env");
			dataSource = (DataSource)envContext.lookup("jdbc/myoracle");
		} catch (NamingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Double-checked so that only the first callers take the lock and trigger the lookup.
	 */
	public static DatabaseSingleton getInstance() {
		if (singleInstance == null) {
			synchronized (DatabaseSingleton.class) {
				if (singleInstance == null) {
					singleInstance = new DatabaseSingleton();
				}
			}
		}
		return singleInstance;
	}

	/**
	 * Can return null when the lookup failed.
	 */
	public DataSource getWeblogicds() {
		if(dataSource==null) {
			System.out.println("dataSource->"+dataSource);
			new DatabaseSingleton();
		}
		return dataSource;
	}

	/**
	 * Manual check that runs the same query fifty times and prints the data source on each pass
	 * that finds the customer.
	 */
	public static void main(String[] args) {
		
		for(int i=0;i<50;i++) {
			DataSource ds = DatabaseSingleton.getInstance().getWeblogicds(); 
			String query="select MCM.CUSTOMER_CODE as custcode from MOB_CUSTOMER_MASTER MCM , MOB_CONTACT_INFO MCI where MCI.CUST_ID=MCM.id  and  MCI.MOBILE_NUMBER=? " + 
					"AND MCM.CUST_TYPE in ('W','B')";
			QueryRunner run1 = new QueryRunner(ds);
			ResultSetHandler<Map<String, Object>> r = new MapHandler();
		    try {
		    	Map<String, Object> result1 = run1.query(query, r,"2343333333333");
		    	if(result1==null) continue;
		    	Iterator<String> it = result1.keySet().iterator();
		    	while(it.hasNext()) {
		    		String string = it.next();
		    		System.out.println("ds:->"+ds);
		    		System.out.println(i+"|->Map-custcode-["+string+"="+(String) result1.get(string)+"]");
		    	}
		    	
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
}
