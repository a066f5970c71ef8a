/*
 * Borrows a new JDBC connection from the data source held by DatabaseSingleton.
 */
package com.dorvenex.rkp.db;

import java.sql.Connection;
import java.sql.SQLException;

public class ConnectionHelper extends DBMethods {

	public static Connection getConnection() throws SQLException {
		return DatabaseSingleton.getInstance().getWeblogicds().getConnection();
	}
}
