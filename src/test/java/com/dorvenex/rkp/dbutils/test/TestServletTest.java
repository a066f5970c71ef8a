/*
 * Drives the Test servlet's doGet with mocked request and response objects and parses what it
 * writes. Every reply starts with "response->" followed by JSON. The actions run in a fixed order
 * — insert, select, update, select, delete, select — because each one depends on the row left by
 * the one before it.
 */
package com.dorvenex.rkp.dbutils.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class TestServletTest {

	/**
	 * The writer is a PrintWriter over a StringWriter, so the servlet's output can be read back as
	 * text.
	 */
	private static String get(String action) throws Exception {
		HttpServletRequest request = mock(HttpServletRequest.class);
		HttpServletResponse response = mock(HttpServletResponse.class);
		StringWriter out = new StringWriter();
		when(request.getParameter("action")).thenReturn(action);
		when(response.getWriter()).thenReturn(new PrintWriter(out));
		// Test here is the servlet class, which is why the JUnit annotation below is written in
		// full.
		new Test().doGet(request, response);
		return out.toString();
	}

	private static JSONObject answer(String action) throws Exception {
		String text = get(action);
		assertTrue(text, text.startsWith("response->"));
		return new JSONObject(text.substring("response->".length()));
	}

	@org.junit.Test
	public void eachActionAnswersFromTableX() throws Exception {
		assertEquals(1, answer("insert").getInt("count"));
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured only around the first select, because that is where the
		// servlet prints "x->xxx".
		System.setOut(new PrintStream(printed, true));
		JSONObject selected;
		try {
			selected = answer("select");
		} finally {
			System.setOut(stdout);
		}
		assertEquals("xxx", selected.getString("xx"));
		assertTrue(printed.toString().contains("x->xxx"));
		assertEquals(1, answer("update").getInt("count"));
		// The update changed the value from "xxx" to "yyy".
		assertEquals("yyy", answer("select").getString("xx"));
		assertEquals(1, answer("delete").getInt("count"));
		assertEquals(false, answer("select").getBoolean("hasnext"));
		// With no action parameter, the servlet falls back to a fixed text that is not JSON.
		assertEquals("response->nothing to show....", get(null));
	}
}
