/*
 * Exercises DBManager on MOB_CUSTOMER_MASTER using IDs from 200 to 299, which clear() deletes
 * after each test. The first test shows how select changes shape with zero, one and several rows.
 * The others check that a single List argument is bound element by element, that delete reports
 * its count, and that the ConnNoClose forms keep the caller's connection open.
 */
package com.dorvenex.rkp.dbutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.sql.Connection;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class DBManagerTest {

	private static final String INSERT = "insert into MOB_CUSTOMER_MASTER (ID, CUSTOMER_CODE, CUST_TYPE) values (?,?,?)";
	private static final String SELECT = "select ID, CUSTOMER_CODE, CUST_TYPE from MOB_CUSTOMER_MASTER where ID between ? and ? order by ID";

	@After
	public void clear() {
		// Deletion goes through DBManager itself, so the next tests start with this ID band empty.
		DBManager.delete("delete from MOB_CUSTOMER_MASTER where ID between 200 and 299");
	}

	@Test
	public void selectShapesNoneOneAndSeveralRows() {
		// With no rows, select gives only hasnext false.
		assertEquals("{\"hasnext\":false}", DBManager.select(SELECT, 200, 299).toString());
		DBManager.insert(INSERT, 201, "C201", null);
		JSONObject one = DBManager.select(SELECT, 200, 299);
		assertEquals(true, one.get("hasnext"));
		assertEquals(false, one.get("ismulti"));
		// With one row, values come back as strings ("201"), a null column becomes the string
		// "null", and ismulti is false.
		assertEquals("201", one.get("id"));
		assertEquals("null", one.get("cust_type"));
		DBManager.insert(INSERT, 202, "C202", "W");
		JSONObject several = DBManager.select(SELECT, 200, 299);
		// With two rows, ismulti is true and the rows sit in a "result" array in query order (201,
		// then 202).
		assertEquals(true, several.get("ismulti"));
		JSONArray rows = several.getJSONArray("result");
		assertEquals(2, rows.length());
		assertEquals("C201", rows.getJSONObject(0).get("customer_code"));
		assertEquals("202", rows.getJSONObject(1).get("id"));
	}

	@Test
	public void loneListArgumentBindsItsElementsAndDeleteGivesItsCount() {
		// A lone List is spread over the placeholders: 203, "C203" and "B" fill the three question
		// marks in order.
		assertEquals(1, DBManager.insert(INSERT, Arrays.<Object>asList(203, "C203", "B")).getInt("count"));
		assertEquals(1, DBManager.update("update MOB_CUSTOMER_MASTER set CUST_TYPE=? where ID=?", Arrays.<Object>asList("W", 203)).getInt("count"));
		assertEquals("W", DBManager.select(SELECT, Arrays.<Object>asList(203, 203)).get("cust_type"));
		JSONObject deleted = DBManager.delete("delete from MOB_CUSTOMER_MASTER where ID=?", 203);
		assertEquals(1, deleted.getInt("count"));
		// Like DBMethods, delete gives hasnext true when its count is 1.
		assertEquals(true, deleted.getBoolean("hasnext"));
	}

	@Test
	public void connNoCloseFormsUseTheCallersConnection() throws Exception {
		// The connection belongs to the test and is closed by try-with-resources. The assertion
		// below shows none of the three calls closed it.
		try (Connection conn = ConnectionManager.getConnection()) {
			assertEquals(1, DBManager.insertConnNoClose(conn, INSERT, Arrays.<Object>asList(204, "C204", "W")).getInt("count"));
			assertEquals("C204", DBManager.selectConnNoClose(conn, SELECT, 204, 204).get("customer_code"));
			assertEquals(1, DBManager.deleteConnNoClose(conn, "delete from MOB_CUSTOMER_MASTER where ID=?", 204).getInt("count"));
			assertFalse(conn.isClosed());
		}
	}
}
