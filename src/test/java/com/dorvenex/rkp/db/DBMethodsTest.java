/*
 * Exercises DBMethods against MOB_CUSTOMER_MASTER and checks the JSON each call returns: the first
 * matching row for selects, and a count for inserts and updates, each with a hasnext flag. Every
 * test uses IDs from 100 to 199, which clear() removes after each test.
 */
package com.dorvenex.rkp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.sql.Connection;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class DBMethodsTest {

	private static final String INSERT = "insert into MOB_CUSTOMER_MASTER (ID, CUSTOMER_CODE, CUST_TYPE) values (?,?,?)";

	@After
	public void clear() {
		// This runs after each test, even a failed one, so a leftover row such as 101 cannot make
		// a later insert of the same ID fail.
		DBMethods.update("delete from MOB_CUSTOMER_MASTER where ID between 100 and 199");
	}

	@Test
	public void selectGivesTheFirstRowWithLowerCasedKeysAndJsonTypes() {
		DBMethods.insert(INSERT, 101, "C101", "W");
		DBMethods.insert(INSERT, 102, "C102", "B");
		JSONObject first = DBMethods.select("select ID, CUSTOMER_CODE from MOB_CUSTOMER_MASTER where ID > ? order by ID", 100);
		// Two rows match, but only the first (101) comes back; its keys are lower-cased ("ID"
		// becomes "id") and ID stays a JSON number.
		assertEquals(101, first.get("id"));
		assertEquals("C101", first.get("customer_code"));
		assertEquals(true, first.get("hasnext"));
		// ID 199 is never inserted, so a select with no rows gives an object holding only hasnext
		// false.
		assertEquals("{\"hasnext\":false}", DBMethods.select("select ID from MOB_CUSTOMER_MASTER where ID=?", 199).toString());
	}

	@Test
	public void insertAndUpdateGiveTheirCount() {
		JSONObject inserted = DBMethods.insert(INSERT, 103, "C103", "W");
		assertEquals(1, inserted.getInt("count"));
		assertEquals(true, inserted.getBoolean("hasnext"));
		JSONObject untouched = DBMethods.update("update MOB_CUSTOMER_MASTER set CUST_TYPE=? where ID=?", "B", 199);
		// hasnext follows the count: a count of 1 gives true above, and 0 gives false here.
		assertEquals(0, untouched.getInt("count"));
		assertEquals(false, untouched.getBoolean("hasnext"));
	}

	@Test
	public void listFormsBindInListOrder() {
		assertEquals(1, DBMethods.insertList(INSERT, Arrays.<Object>asList(104, "C104", "W")).getInt("count"));
		assertEquals(1, DBMethods.updateList("update MOB_CUSTOMER_MASTER set CUSTOMER_CODE=? where ID=?",
				Arrays.<Object>asList("D104", 104)).getInt("count"));
		assertEquals("D104", DBMethods.selectList("select CUSTOMER_CODE from MOB_CUSTOMER_MASTER where ID=? and CUST_TYPE=?",
				Arrays.<Object>asList(104, "W")).get("customer_code"));
	}

	@Test
	public void connNoCloseFormsLeaveTheConnectionOpen() throws Exception {
		// All three calls share this one connection. Try-with-resources closes it at the end, and
		// isClosed() checks that none of the calls closed it first.
		try (Connection conn = ConnectionHelper.getConnection()) {
			assertEquals(1, DBMethods.insertConnNoClose(conn, INSERT, 105, "C105", "W").getInt("count"));
			assertEquals(1, DBMethods.updateListConnNoClose(conn, "update MOB_CUSTOMER_MASTER set CUST_TYPE=? where ID=?",
					Arrays.<Object>asList("B", 105)).getInt("count"));
			assertEquals("B", DBMethods.selectConnNoClose(conn, "select CUST_TYPE from MOB_CUSTOMER_MASTER where ID=?", 105).get("cust_type"));
			assertFalse(conn.isClosed());
		}
	}
}
