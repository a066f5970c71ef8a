/*
 * Checks that DatabaseSingleton.main finds a customer by mobile number. It inserts a customer and
 * a contact row with ID 1, captures everything main prints, and looks for the customer code CW1 in
 * that output.
 */
package com.dorvenex.rkp.db;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.commons.dbutils.QueryRunner;
import org.junit.After;
import org.junit.Test;

public class DatabaseSingletonTest {

	/**
	 * The runner uses the singleton's data source, so the fixture rows go to the same database
	 * that main reads.
	 */
	private final QueryRunner run = new QueryRunner(DatabaseSingleton.getInstance().getWeblogicds());

	@After
	public void clear() throws Exception {
		run.update("delete from MOB_CONTACT_INFO where CUST_ID=?", 1);
		run.update("delete from MOB_CUSTOMER_MASTER where ID=?", 1);
	}

	@Test
	public void mainFindsTheCustomerByMobileNumber() throws Exception {
		run.update("insert into MOB_CUSTOMER_MASTER (ID, CUSTOMER_CODE, CUST_TYPE) values (?,?,?)", 1, "CW1", "W");
		// The test depends on this exact mobile number being the one main searches for.
		run.update("insert into MOB_CONTACT_INFO (CUST_ID, MOBILE_NUMBER) values (?,?)", 1, "2343333333333");
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is swapped for a buffer so the test can read main's printed lines;
		// finally restores it even if main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			DatabaseSingleton.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		assertTrue(printed.toString().contains("49|->Map-custcode-[CUSTCODE=CW1]"));
	}
}
