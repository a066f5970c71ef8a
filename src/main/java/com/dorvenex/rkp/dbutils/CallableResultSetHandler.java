/*
 * Turns the first row of a JDBC ResultSet into one JSONObject keyed by column name, for use as a
 * dbutils ResultSetHandler.
 */
package com.dorvenex.rkp.dbutils;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.apache.commons.dbutils.ResultSetHandler;
import org.json.JSONException;
import org.json.JSONObject;

public class CallableResultSetHandler implements ResultSetHandler<JSONObject> {

	@Override
	public JSONObject handle(ResultSet rs) throws SQLException {
		return resultSetToJSONObject(rs);
	}
	
	public JSONObject resultSetToJSONObject(ResultSet rs)throws SQLException {
	    JSONObject json = new JSONObject();
	    ResultSetMetaData rsMetadata = rs.getMetaData();
	    int colCount = rsMetadata.getColumnCount();
	    // Only one row is read; with no row the result is an empty object.
	    if (rs.next()) {
	        for (int i = 1; i <= colCount; i++) {
	            try {
	                // Keys keep the column name's case as the driver reports it. With org.json,
	                // putting a null value removes the key, so SQL NULL columns are left out.
	                json.put(rsMetadata.getColumnName(i),rs.getObject(i));
	            } catch (JSONException e) {
	                System.out.println("com.dorvenex.common.dbutils.CallableResultSetHandler|Exception->"+e.getMessage());
	            }
	        }
	        return json;
	    }else {
	    	return json;
	    }
	    
	}
}
