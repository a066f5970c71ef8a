/*
 * Turns SQL results into org.json objects for DBManager. Rows are fetched as a list of maps; each
 * value is stringified and each key lowercased, and the rows are then round-tripped through
 * Jackson into a JSONArray. A single row is flattened into the top level of the response, and
 * several rows go under "result". Updates report hasnext and count. Failures are printed, not
 * thrown, and the caller gets whatever was built before the error.
 */
package com.dorvenex.rkp.dbutils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DBManagerHelper {

	private static Logger log = Logger.getLogger(DBManagerHelper.class);
	
	static Map<String, Object> beautifyKeys(Map<String, Object> result)
	{
		Map<String, Object> mapresult=new HashMap<String, Object>();
		Iterator<String> keys = result.keySet().iterator();
		while( keys.hasNext() ){
	        String key = keys.next();
	        // String.valueOf makes every value text, so 42 becomes "42" and SQL NULL becomes
	        // "null". This lets the single-row flattening below read every column with getString.
	        mapresult.put(key.toLowerCase(), String.valueOf(result.get(key)));
	    }
		return mapresult;
	}
	
	/**
	 * Builds a new list with one lowercased, stringified map per row; lmap must not be null.
	 */
	static List<Map<String, Object>> beautifylmapKeys(List<Map<String,Object>> lmap)
	{
		List<Map<String,Object>> rlmap = new ArrayList<Map<String,Object>>();
		for(Map<String,Object> map:lmap)
		{
			
			rlmap.add(beautifyKeys(map));
		}
		return rlmap;
	}

	static JSONObject getResult(Connection conn, QueryRunner queryrun, String query, Object... params) {
		log.debug("query->" + query);
		JSONObject jdrespose= new JSONObject();
		ListMapResultSetHandler r = new ListMapResultSetHandler();
		try {
			List<Map<String, Object>> result = null;
			if (conn == null)
				result = queryrun.query(query, r, params);
			else
				result = queryrun.query(conn, query, r, params);

			log.debug("result->" + result);
			// No rows gives only {"hasnext":false}, with no "ismulti" key.
			if (result == null || result.isEmpty()) 
			{
				jdrespose.put("hasnext", false);
			}else {
				jdrespose.put("hasnext", true);
				JSONArray jresult=getjsonArrayFromListMap(result);
				if(jresult.length()<=1) {
					jdrespose.put("ismulti", false);
					// Each column of the single row becomes a top-level key. For example, a row
					// with ID=7 and NAME=Ann gives
					// {"hasnext":true,"ismulti":false,"id":"7","name":"Ann"}. A column named
					// hasnext or ismulti would overwrite that flag.
					JSONObject spart=(JSONObject) getjsonArrayFromListMap(result).get(0);
					Iterator<String> keys = spart.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						jdrespose.put(key, spart.getString(key));
					}
				}else {
					// Two rows give {"hasnext":true,"ismulti":true,"result":[{...},{...}]}, with
					// each element keyed the same way as a single row.
					jdrespose.put("ismulti", true);
					jdrespose.put("result", getjsonArrayFromListMap(result));
				}
			}
		} catch (SQLException | JSONException e) {
			e.printStackTrace();
		}
		log.debug("jdrespose->" + jdrespose);
		return jdrespose;
	}


	/**
	 * Any affected row count above zero sets hasnext. An update touching 0 rows gives
	 * {"hasnext":false,"count":0}.
	 */
	static JSONObject getUpdateResult(Connection conn, QueryRunner queryrun, String query, Object... params) {

		JSONObject jdrespose = new JSONObject();

		try {
			log.debug("query->" + query);
			int updateCount = 0;
			if (conn == null)
				updateCount = queryrun.update(query, params);
			else
				updateCount = queryrun.update(conn, query, params);

			log.debug("updateCount->" + updateCount);
			jdrespose.put("hasnext", updateCount > 0);
			jdrespose.put("count", updateCount);

		} catch (SQLException | JSONException e) {
			e.printStackTrace();
		}
		log.debug("jdrespose->" + jdrespose);
		return jdrespose;
	}
	
	/**
	 * Builds the same {hasnext, count} response as getUpdateResult.
	 */
	static JSONObject getInsertResult(Connection conn, QueryRunner queryrun, String query, Object... params) {

		JSONObject jdrespose = new JSONObject();

		try {
			log.debug("query->" + query);
			int updateCount = 0;
			if (conn == null)
				updateCount = queryrun.update(query, params);
			else
				updateCount = queryrun.update(conn, query, params);

			log.debug("updateCount->" + updateCount);
			jdrespose.put("hasnext", updateCount > 0);
			jdrespose.put("count", updateCount);
		} catch (SQLException | JSONException e) {
			e.printStackTrace();
		}
		log.debug("jdrespose->" + jdrespose);
		return jdrespose;
	}

	static JSONObject select(Connection conn, String query, Object... params) {
		// This runner has no DataSource, so conn must be non-null for the query to run.
		QueryRunner queryrun = new QueryRunner();
		return getResult(conn, queryrun, query, params);
	}

	static JSONObject update(Connection conn, String query, Object... params) {
		QueryRunner queryrun = new QueryRunner();
		return getUpdateResult(conn, queryrun, query, params);
	}

	static JSONObject getjsonFromMap(Map<String, Object> map) {
		JSONObject jdresponse = new JSONObject();
		try {
			ObjectMapper mapperObj = new ObjectMapper();
			String jsonResp = mapperObj.writeValueAsString(beautifyKeys(map));
			jdresponse = new JSONObject(jsonResp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jdresponse;
	}
	
	/**
	 * If the Jackson round trip fails, the result is an empty JSONArray.
	 */
	static JSONArray getjsonArrayFromListMap(List<Map<String, Object>> lmap) {
		JSONArray jdresponse = new JSONArray();
		try {
			ObjectMapper mapperObj = new ObjectMapper();
			String jsonResp = mapperObj.writeValueAsString(beautifylmapKeys(lmap));
			jdresponse = new JSONArray(jsonResp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jdresponse;
	}
}
