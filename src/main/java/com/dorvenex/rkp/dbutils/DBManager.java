/*
 * Package-private facade over DBManagerHelper that takes its data source from ConnectionManager.
 * Every call passes its arguments through makeObject first, so a single List can stand in for the
 * whole parameter list. Selects return the hasnext/ismulti shape built by getResult. Insert,
 * update and delete run the same update path and return hasnext and count.
 */
package com.dorvenex.rkp.dbutils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.dbutils.QueryRunner;
import org.json.JSONObject;

/*
 * Class to perform specific DB actions
 * */
class DBManager extends DBManagerHelper {

	/**
	 * Each call gets its own runner and connection from the data source, and that connection is
	 * released when the query ends.
	 */
	public static JSONObject select(String query, Object... params) {
		QueryRunner queryrun = new QueryRunner(ConnectionManager.getContextDS());
		return getResult(null, queryrun, query, makeObject(params));
	}

	/**
	 * Same path as update and delete; the result is {hasnext, count}.
	 */
	public static JSONObject insert(String query, Object... params) {
		QueryRunner queryrun = new QueryRunner(ConnectionManager.getContextDS());
		return getUpdateResult(null, queryrun,query,makeObject(params));
	}

	public static JSONObject update(String query, Object... params) {
		QueryRunner queryrun = new QueryRunner(ConnectionManager.getContextDS());
		return getUpdateResult(null, queryrun,query,makeObject(params));
	}
	
	public static JSONObject delete(String query, Object... params) {
		QueryRunner queryrun = new QueryRunner(ConnectionManager.getContextDS());
		return getUpdateResult(null, queryrun,query,makeObject(params));
	}
	
	/**
	 * Runs on the caller's connection and leaves it open. Insert, update and delete on a
	 * connection all route to DBManagerHelper.update.
	 */
	public static JSONObject selectConnNoClose(Connection conn,String query, Object... params) throws SQLException {
		return select(conn, query, makeObject(params));
	}
	public static JSONObject insertConnNoClose(Connection conn,String query, Object... params) throws SQLException {
		return update(conn, query, makeObject(params));
	}
	public static JSONObject updateConnNoClose(Connection conn,String query, Object... params) throws SQLException {
		return update(conn, query, makeObject(params));
	}
	public static JSONObject deleteConnNoClose(Connection conn,String query, Object... params) throws SQLException {
		return update(conn, query, makeObject(params));
	}
	
	// unwraps a single List argument into the parameter array
	private static Object[] makeObject(Object... params) {
		// For example, select(q, Arrays.asList(5, "x")) binds 5 and "x". A call such as select(q,
		// list, 3) is left as is, and a null array comes back as null.
		if (params != null && params.length == 1 && params[0] instanceof List) {
			@SuppressWarnings("unchecked")
			List<Object> lparams = (List<Object>) params[0];
			params = lparams.toArray(new Object[lparams.size()]);
		}
		return params;
	}
}
