package com.dorvenex.rkp.dbutils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.dbutils.OutParameter;
import org.json.JSONException;
import org.json.JSONObject;

public class CallableRunner{
	
	/**
	 * Calls a procedure with all inputs first, then all outputs. It returns the outputs as
	 * outparam1..outparamN, with null shown as "-". A failed call or binding throws SQLException.
	 * Both lists are emptied afterwards, so callers cannot reuse them.
	 */
	public static JSONObject preparecall(Connection conn,String pname,List<OutParameter> inparams,List<OutParameter> outparams) throws SQLException {
		JSONObject jdresponse = new JSONObject();
		CallableStatement cstmt = null;
		boolean isfreshDBCall = false;
		try {
			if(conn==null) { //if no connection from method,try locally 
				isfreshDBCall= true;
				conn =   ConnectionManager.getContextDS().getConnection();
			}
			cstmt = conn.prepareCall(makesql(pname,inparams.size()+outparams.size()));
			int pcount=0;
			for(int i=0;i<inparams.size();i++) {
				// The setter is chosen by the Java type's simple name; for example, String selects
				// setString(int, String). A type without such a method ends in a NoSuchMethodException,
				// thrown on as the cause of a SQLException.
				Method ccall = CallableStatement.class.getMethod("set"+inparams.get(i).getJavaType().getSimpleName(),int.class,inparams.get(i).getJavaType());
				Object[] os=new Object[2];
				os[0]=++pcount;
				os[1]=inparams.get(i).getValue();
				ccall.invoke(cstmt, os);
			}
			// Marks where outputs start. With two inputs, outputs are registered and read from
			// index 3.
			int pccount = pcount;
			for(int i=0;i<outparams.size();i++) {
				Method ccall = CallableStatement.class.getMethod("registerOutParameter",int.class,int.class);
				Object[] os=new Object[2];
				os[0]=++pcount;
				os[1]=outparams.get(i).getSqlType();
				// Invoking the method of an object
				ccall.invoke(cstmt, os);
			}
			cstmt.executeQuery();
			for(int i=0;i<outparams.size();i++) {
				Method ccall = CallableStatement.class.getMethod("get"+outparams.get(i).getJavaType().getSimpleName(),int.class);
				Object[] os=new Object[1];
				os[0]=++pccount;
				Object vcall = ccall.invoke(cstmt, os);
				jdresponse.put("outparam"+(i+1), vcall==null?"-":vcall);
			}
		} catch (NoSuchMethodException|SecurityException |IllegalAccessException|IllegalArgumentException|InvocationTargetException|JSONException e) {
			throw new SQLException(e);
		}
		finally {
			if(isfreshDBCall)
			DbUtils.closeQuietly(conn); //close only if its created locally
			DbUtils.closeQuietly(cstmt);
			inparams.clear();
			outparams.clear();
			inparams=null;
			outparams=null;
		}
		return jdresponse;
	}
	
	/**
	 * Builds the call escape. For example, pname P with 3 gives {call P(?,?,?)}, with the trailing
	 * comma removed before the closing parenthesis.
	 */
	private static String makesql(String pname,int plength) {
		StringBuilder psql = new StringBuilder(100);
		psql.append("{call ").append(pname).append("(");
		for(int i=0;i<plength;i++)
			psql.append("?,");
		if(plength>0)
			psql=psql.deleteCharAt(psql.length()-1);
		psql.append(")}");
		return psql.toString();
	}
}
