/*
 * Creates a stored procedure before each test and drops it after. The procedure joins two inputs
 * into one output, sets a second output to NULL and returns one result set. The test checks how
 * CallableRunner.preparecall reports the outputs.
 */
package com.dorvenex.rkp.dbutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.dbutils.OutParameter;
import org.apache.commons.dbutils.QueryRunner;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CallableRunnerTest {

	private final QueryRunner run = new QueryRunner(ConnectionManager.getContextDS());

	@Before
	public void createProcedure() throws Exception {
		// With inputs "ab" and "cd", JOINED becomes "abcd". NOTHING stays NULL, to show how a null
		// output is reported.
		run.update("CREATE PROCEDURE RKP_JOIN(IN A VARCHAR(20), IN B VARCHAR(20), OUT JOINED VARCHAR(40), OUT NOTHING VARCHAR(20))"
				+ " READS SQL DATA DYNAMIC RESULT SETS 1 BEGIN ATOMIC"
				+ " DECLARE RS CURSOR WITH RETURN FOR SELECT 1 FROM (VALUES(0));"
				+ " SET JOINED = A || B; SET NOTHING = NULL; OPEN RS; END");
	}

	@After
	public void dropProcedure() throws Exception {
		run.update("DROP PROCEDURE RKP_JOIN");
	}

	@Test
	public void preparecallBindsInputsThenReadsOutputs() throws Exception {
		// The ArrayList copies matter: preparecall leaves both lists empty, and a fixed-size
		// Arrays.asList list would throw UnsupportedOperationException when emptied.
		List<OutParameter> inparams = new ArrayList<>(Arrays.asList(new OutParameter<>(Types.VARCHAR, String.class, "ab"),
				new OutParameter<>(Types.VARCHAR, String.class, "cd")));
		List<OutParameter> outparams = new ArrayList<>(Arrays.asList(new OutParameter<>(Types.VARCHAR, String.class),
				new OutParameter<>(Types.VARCHAR, String.class)));
		JSONObject out = CallableRunner.preparecall(null, "RKP_JOIN", inparams, outparams);
		// Outputs are keyed outparam1, outparam2 and so on, in the order of outparams.
		assertEquals("abcd", out.get("outparam1"));
		// A NULL output comes back as "-" rather than a JSON null.
		assertEquals("-", out.get("outparam2"));
		assertTrue(inparams.isEmpty() && outparams.isEmpty());
	}
}
