/*
 * Runs one SQL statement through a commons-dbutils QueryRunner and reports the outcome as an
 * org.json JSONObject carrying a "hasnext" flag. A query keeps only its first row: the column
 * names are lowercased and the row is round-tripped through Jackson into JSON. An update adds the
 * affected row count. When conn is null the runner opens and closes its own connection from its
 * DataSource; otherwise the caller's connection is used and left open.
 */
package com.dorvenex.rkp.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapHandler;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class DBManagerHelper {

	/**
	 * Copies into a new HashMap with lowercased keys, so "CUSTCODE" becomes "custcode". Two keys
	 * differing only in case collapse into one, and the one iterated last wins.
	 */
	static Map<String, Object> beautifyKeys(Map<String, Object> result)
	{
		Map<String, Object> mapresult=new HashMap<String, Object>();
		Iterator<String> keys = result.keySet().iterator();
		while( keys.hasNext() ){
	        String key = keys.next();
	        mapresult.put(key.toLowerCase(), result.get(key));
	    }
		return mapresult;
	}

	static JSONObject getResult(Connection conn,QueryRunner queryrun,String query,Object... params)
	{
	     
	    JSONObject jdrespose=  new JSONObject();
	      
        MapHandler r = new MapHandler();
        try 
        {
        	Map<String, Object> result=null;
        	 if(conn==null) {
        		 result = queryrun.query(query, r, params);
        	 }else {
        	 result =  queryrun.query(conn,query, r, params);
        	 }
			System.out.println("result->"+result);
			// MapHandler yields null when the query returns no row, so the response is just
			// {"hasnext":false}.
			if(result==null )
			{
				jdrespose.put("hasnext", false);
			}else {
			  jdrespose=getjsonFromMap(result);
			  // Set after the conversion so that it is not lost when getjsonFromMap builds a new
			  // object; a row with columns gives hasnext true.
			  jdrespose.put("hasnext", !result.isEmpty());
			}
		} catch (SQLException |JSONException e) {
			e.printStackTrace();
		}
	   return   jdrespose;
	 }
	
	 
	 static JSONObject getUpdateResult(Connection conn,QueryRunner queryrun,String query,Object... params)
	 {
	      
	     JSONObject jdrespose=  new JSONObject();
	      
	   try
       {
        	 int updateCount=0;
        	 if(conn==null)
        	  updateCount = queryrun.update(query, params);
        	 else
        	 updateCount =  queryrun.update(conn, query, params);
        	
			// For example, an UPDATE touching 3 rows gives {"hasnext":true,"count":3}, and one
			// touching none gives hasnext false and count 0.
			jdrespose.put("hasnext", updateCount>0);
			jdrespose.put("count", updateCount);
			
		} catch (SQLException |JSONException e) {
			e.printStackTrace();
		}
	   
	   return   jdrespose;
	 }
	 
	 static JSONObject select(Connection conn,String query,Object... params)
	 {
	     QueryRunner queryrun = new QueryRunner(); 
		 return getResult(conn, queryrun, query, params);
	 }
	 
	 static JSONObject update(Connection conn,String query,Object... params)
	 {
	     QueryRunner queryrun = new QueryRunner(); 
		 return getUpdateResult(conn, queryrun, query, params);
	 }

	
	static JSONObject getjsonFromMap(Map<String, Object> map)
	{
		 JSONObject jdresponse= new JSONObject();
		try {
			 ObjectMapper mapperObj = new ObjectMapper();
	         // Jackson writes the lowercased map as JSON text, which is then parsed into a
	         // JSONObject; any failure leaves the empty object.
	         String jsonResp = mapperObj.writeValueAsString(beautifyKeys(map));
	         jdresponse= new JSONObject(jsonResp);
	         System.out.println(jsonResp);
	       } 
	       catch (Exception e) {
	    	   e.printStackTrace();
	       }
		return jdresponse;
	}
}
