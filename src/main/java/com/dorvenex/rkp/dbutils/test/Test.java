/*
 * Maps the action query parameter of GET /test to one of the TestCases database operations and
 * writes the JSON result to the response after a "response->" prefix.
 */
package com.dorvenex.rkp.dbutils.test;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class Test
 */
@WebServlet("/test")
public class Test extends HttpServlet {
	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
		String action=request.getParameter("action");
		// This text is kept when action is absent or unrecognised, so such a request gets
		// response->nothing to show....
		String returnValue="nothing to show....";
		if (action != null) {
			switch (action) {
			case "select":
				returnValue=TestCases.select().toString();
				break;
			case "insert":
				returnValue=TestCases.insert().toString();
				break;
			case "update":
				returnValue=TestCases.update().toString();
				break;
			case "delete":
				returnValue=TestCases.delete().toString();
				break;
			default:
				break;
			}
		}
		response.getWriter().append("response->").append(returnValue);
	}

}
