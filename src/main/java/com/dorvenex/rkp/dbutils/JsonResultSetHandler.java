/*
 * Converts every row of a JDBC ResultSet into a JSONArray of objects keyed by column name, for use
 * as a dbutils ResultSetHandler.
 */
package com.dorvenex.rkp.dbutils;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.apache.commons.dbutils.ResultSetHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResultSetHandler implements ResultSetHandler<JSONArray> {

	@Override
	public JSONArray handle(ResultSet rs) throws SQLException {
		return resultSetToJSONArray(rs);
	}
	
	public JSONArray resultSetToJSONArray(ResultSet rs)throws SQLException {
	    JSONArray jarray = new JSONArray();
	    ResultSetMetaData rsMetadata = rs.getMetaData();
	    int colCount = rsMetadata.getColumnCount();
	    // One object per row in cursor order; no rows gives an empty array.
	    while (rs.next()) {
	    	JSONObject json = new JSONObject();
	        for (int i = 1; i <= colCount; i++) {
	            try {
	                // org.json removes a key when its value is null, so SQL NULL columns are
	                // absent from that row's object.
	                json.put(rsMetadata.getColumnName(i),rs.getObject(i));
	            } catch (JSONException e) {
	                System.out.println("com.dorvenex.common.dbutils.JsonResultSetHandler|Exception->"+e.getMessage());
	            }
	        }
	        jarray.put(json);
	    }
	    return jarray;
	}
}
