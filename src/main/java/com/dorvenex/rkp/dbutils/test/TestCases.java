/*
 * Runs fixed SQL statements against table X through DBMethods, prints a summary of each result to
 * standard output, and returns the JSON result for the servlet to echo. The select path reads the
 * hasnext, ismulti and result keys, while the write paths read the count key.
 */
package com.dorvenex.rkp.dbutils.test;

import com.dorvenex.rkp.db.DBMethods;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestCases {
	static JSONObject select(){
		String query="SELECT X as xx FROM X";
		JSONObject jdresponse=null;
		// Any exception, including a missing key in the result, is printed and swallowed, so the
		// method returns whatever jdresponse held at that point, which is null if DBMethods itself
		// threw.
		try{
			jdresponse = DBMethods.select(query,null);
			if(jdresponse.getBoolean("hasnext"))
				if(jdresponse.optBoolean("ismulti")){
					JSONArray jarray = jdresponse.getJSONArray("result");
					for(int i = 0;i < jarray.length();i++)
						System.out.println((i+1)+"->"+jarray.get(i));
				}
				else
					System.out.println("x->"+jdresponse.getString("xx"));
		}catch(Exception e){e.printStackTrace();}
		return jdresponse;
	}
	static JSONObject insert(){
		String query="insert into X (x) values(?)";
		JSONObject jdresponse=null;
		try{
			jdresponse = DBMethods.insert(query,"xxx");
			int count = jdresponse.getInt("count");
			if(count > 0){
				System.out.println("Inserted "+count+" record/s.");
			}else
				System.out.println("No. Records got inserted.");
		}catch(Exception e){e.printStackTrace();}
		return jdresponse;
	}
	static JSONObject update(){
		String query="update X set x=? where x=?";
		JSONObject jdresponse=null;
		try{
			jdresponse = DBMethods.insert(query,"yyy","xxx");
			int count = jdresponse.getInt("count");
			if(count > 0){
				System.out.println("updated "+count+" record/s.");
			}else
				System.out.println("No. Records got updated.");
		}catch(Exception e){e.printStackTrace();}
		return jdresponse;
	}
	static JSONObject delete(){
		String query="delete X where x=?";
		JSONObject jdresponse=null;
		try{
			jdresponse = DBMethods.insert(query,"yyy");
			int count = jdresponse.getInt("count");
			if(count > 0){
				System.out.println("deleted "+count+" record/s.");
			}else
				System.out.println("No. Records got deleted.");
		}catch(Exception e){e.printStackTrace();}
		return jdresponse;
	}
}
