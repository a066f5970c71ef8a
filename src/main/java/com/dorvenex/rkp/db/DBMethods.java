/*
 * Static entry points for SQL in this package, built on DBManagerHelper. Methods without a
 * connection build a QueryRunner over the DatabaseSingleton data source, so each call borrows and
 * returns its own connection. The ConnNoClose variants run on the caller's connection and leave it
 * open, so several calls can share it. List variants only turn the list into a parameter array;
 * insert and update share one path and both return hasnext and count.
 */
package com.dorvenex.rkp.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.dbutils.QueryRunner;
import org.json.JSONObject;

public class DBMethods extends DBManagerHelper{

	/**
	 * lparams must not be null; an empty list runs the query with no parameters.
	 */
	public static JSONObject selectList(String query,List<Object> lparams) {
		Object[] params = lparams.toArray(new Object[lparams.size()]);
		// Resolves to select(String, Object...) in this class, because the first argument is a
		// String, not a Connection.
		return select(query, params);
	}
	public static JSONObject insertList(String query,List<Object> lparams) {
		
		DataSource ds = DatabaseSingleton.getInstance().getWeblogicds();
		QueryRunner queryRunner = new QueryRunner(ds);
		Object[] params = lparams.toArray(new Object[lparams.size()]);
		return getUpdateResult(null,queryRunner, query, params);
	}
	
	public static JSONObject updateList(String query,List<Object> lparams) {
		Object[] params = lparams.toArray(new Object[lparams.size()]);
		// Resolves to update(String, Object...) in this class, so a pooled connection is used
		// rather than a caller's.
		return update(query, params);
	}
	
	public static JSONObject select(String query,Object...params ) {
		
		DataSource ds = DatabaseSingleton.getInstance().getWeblogicds();
		QueryRunner queryRunner = new QueryRunner(ds);
		return getResult(null,queryRunner, query, params);
	}
	public static JSONObject insert(String query,Object... params) {
		
		DataSource ds = DatabaseSingleton.getInstance().getWeblogicds();
		QueryRunner queryRunner = new QueryRunner(ds);
		return getUpdateResult(null, queryRunner, query, params);
	}
	public static JSONObject update(String query,Object... params) {
		DataSource ds = DatabaseSingleton.getInstance().getWeblogicds();
		QueryRunner queryRunner = new QueryRunner(ds);
		return getUpdateResult(null, queryRunner, query, params);
	}
	
	/**
	 * conn belongs to the caller and is not closed here. SQL errors are caught and printed in the
	 * helper rather than thrown.
	 */
	public static JSONObject selectConnNoClose(Connection conn,String query,Object... params) throws SQLException {
		
		return select(conn,query, params);
	}
	
	/**
	 * Inserts go through the same update path, so the result has the form {hasnext, count}.
	 */
	public static JSONObject insertConnNoClose(Connection conn,String query,Object... params) throws SQLException {
		return update(conn,query, params);
	}
	public static JSONObject updateConnNoClose(Connection conn,String query,Object... params) throws SQLException {
		return update(conn,query, params);
	}
	
	public static JSONObject selectListConnNoClose(Connection conn,String query,List<Object> lparams) throws SQLException{
		Object[] params = lparams.toArray(new Object[lparams.size()]);
		return select(conn,query, params);
	}
	
	public static JSONObject insertListConnNoClose(Connection conn,String query,List<Object> lparams) throws SQLException {
		Object[] params = lparams.toArray(new Object[lparams.size()]);
		return update(conn,query, params);
	}
	public static JSONObject updateListConnNoClose(Connection conn,String query,List<Object> lparams) throws SQLException {
		Object[] params = lparams.toArray(new Object[lparams.size()]);
		return update(conn,query, params);
	}
	
}
