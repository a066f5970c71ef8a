package com.dorvenex.rkp.db;

import java.sql.Connection;

public class ConnectionHelper extends DBMethods {

	public static Connection getConnection() {
		// Stays null if the data source lookup or the pool fails; the error is only printed.
		Connection conn = null;
		try {
			conn = DatabaseSingleton.getInstance().getWeblogicds().getConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conn;
	}
}
