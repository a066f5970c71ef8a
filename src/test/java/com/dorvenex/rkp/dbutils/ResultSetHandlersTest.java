/*
 * Runs two DBUtils result-set handlers over one query with QueryRunner. Rows 301 and 302 are
 * inserted before each test, and IDs 300 to 399 are deleted after. JsonResultSetHandler should
 * give every row; CallableResultSetHandler should give only the first.
 */
package com.dorvenex.rkp.dbutils;

import static org.junit.Assert.assertEquals;

import org.apache.commons.dbutils.QueryRunner;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ResultSetHandlersTest {

	/**
	 * The upper bound and the parameter pick which fixture rows match. A parameter of 300 matches
	 * 301 and 302; 302 matches none.
	 */
	private static final String ROWS = "select ID, CUSTOMER_CODE from MOB_CUSTOMER_MASTER where ID > ? and ID < 400 order by ID";
	private final QueryRunner run = new QueryRunner(ConnectionManager.getContextDS());

	@Before
	public void insertRows() throws Exception {
		run.update("insert into MOB_CUSTOMER_MASTER (ID, CUSTOMER_CODE) values (301, 'a'), (302, 'b')");
	}

	@After
	public void clear() throws Exception {
		run.update("delete from MOB_CUSTOMER_MASTER where ID between 300 and 399");
	}

	@Test
	public void jsonHandlerGivesEveryRowInOrder() throws Exception {
		JSONArray rows = run.query(ROWS, new JsonResultSetHandler(), 300);
		assertEquals(2, rows.length());
		// Keys keep the column labels' upper case, unlike the DBMethods and DBManager results.
		assertEquals("a", rows.getJSONObject(0).get("CUSTOMER_CODE"));
		assertEquals(302, rows.getJSONObject(1).get("ID"));
		// No rows gives an empty array, not null.
		assertEquals(0, run.query(ROWS, new JsonResultSetHandler(), 302).length());
	}

	@Test
	public void callableHandlerGivesTheFirstRow() throws Exception {
		JSONObject first = run.query(ROWS, new CallableResultSetHandler(), 300);
		assertEquals(301, first.get("ID"));
		assertEquals("a", first.get("CUSTOMER_CODE"));
		// No rows gives a JSONObject with no keys.
		assertEquals(0, run.query(ROWS, new CallableResultSetHandler(), 302).length());
	}
}
