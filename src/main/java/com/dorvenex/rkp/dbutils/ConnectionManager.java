/*
 * Finds the DataSource by JNDI under java:/comp/env, using the name stored under
 * jar.datasource.tomcat.jndi in the filestore/dbdetails resource bundle. The lookup runs when the
 * class is initialised. getContextDS repeats it while no data source has been found, and
 * getConnection borrows from the result.
 */
package com.dorvenex.rkp.dbutils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class ConnectionManager {

	private static String DSWEBLOGICURL = "jar.datasource.weblogic.url";
	private static String DSWEBLOGICJNDI = "jar.datasource.weblogic.jndi";
	private static String DSTOMCATJNDI = "jar.datasource.tomcat.jndi";
	/**
	 * Loaded during class initialisation; a missing bundle throws MissingResourceException and the
	 * class then fails to initialise.
	 */
	private static ResourceBundle resbun = ResourceBundle.getBundle("filestore/dbdetails");
	private static DataSource dataSource;

	static {
		setDS();
	}

	private ConnectionManager() {
	}

	public static DataSource getContextDS() {
		// Retries the lookup on every call while an earlier one failed; if it fails again the
		// result is still null.
		if (dataSource == null) {
			System.out.println("dataSource->" + dataSource);
			setDS();
		}
		return dataSource;
	}
	public static Connection getConnection() throws SQLException {
		return ConnectionManager.getContextDS().getConnection();
	}

	static void setDS() {
		try {
			System.out.println("DS is called...");
			Context initContext = new InitialContext();
			Context envContext = (Context) initContext.lookup("java:/comp/env");
			// A missing key throws MissingResourceException, which this catch does not handle.
			dataSource = (DataSource) envContext.lookup(resbun.getString(DSTOMCATJNDI));
		} catch (NamingException e) {
			e.printStackTrace();
		}
	}

}
