/*
 * Tests two formula servlets with Spring mock requests. FormularServlet reads a Java-serialized
 * map holding the formula under "formular" and the variables under "varries", and answers with a
 * serialized Object[][]; a map carrying a SimpleDateFormat is refused. FormularServlet4Tomcat
 * reads JSON and answers HTML.
 */
package com.galnovex.iuap.formula.service.formulaparse.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class FormularServletTest {

	/**
	 * Serializes the body with Java serialization, sends it as the raw POST content and returns
	 * the response for the caller to decode.
	 */
	private static MockHttpServletResponse post(Object body) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(body);
		// Closing flushes the stream, so toByteArray holds the whole object.
		out.close();
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/formula/FormularServlet");
		request.setContent(bytes.toByteArray());
		MockHttpServletResponse response = new MockHttpServletResponse();
		new FormularServlet().doPost(request, response);
		return response;
	}

	@Test
	public void evaluatesSerialisedMap() throws Exception {
		HashMap<String, Object> vars = new HashMap<String, Object>();
		vars.put("a", new ArrayList<Object>(Arrays.asList(1, 2)));
		// The list a gives one value per row and the scalar b applies to each, so a*b yields 10
		// and 20; the second formula has no variables and yields one row.
		vars.put("b", 10);
		HashMap<Object, Object> head = new HashMap<Object, Object>();
		head.put("formular", "a*b;toUpperCase(\"x\")");
		head.put("varries", vars);
		Object[][] result = (Object[][]) new ObjectInputStream(
				new ByteArrayInputStream(post(head).getContentAsByteArray())).readObject();
		// One array per formula, in order.
		assertArrayEquals(new Object[][] { { 10, 20 }, { "X" } }, result);
	}

	@Test(expected = InvalidClassException.class)
	public void refusesClassesOutsideAllowedPackages() throws Exception {
		HashMap<Object, Object> head = new HashMap<Object, Object>();
		head.put("formular", "1");
		// Reading this SimpleDateFormat makes doPost throw InvalidClassException, which the test
		// expects.
		head.put("varries", new java.text.SimpleDateFormat());
		post(head);
	}

	@Test
	public void tomcatServletAnswersHtml() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/formula/FormularServlet4Tomcat");
		// The JSON holds the formula and each variable as top-level keys; name carries markup to
		// check escaping.
		request.setContent("{\"formula\":\"da*2;iif(iq>5, name, \\\"no\\\")\",\"da\":1.5,\"iq\":7,\"name\":\"<b>\"}".getBytes("UTF-8"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		new FormularServlet4Tomcat().doPost(request, response);
		String html = response.getContentAsString();
		// 1.5*2 shows as 3.0, the formula text is echoed, and <b> is HTML-escaped.
		assertTrue(html, html.contains("da*2") && html.contains(":3.0") && html.contains(":&lt;b&gt;"));
		assertEquals("text/html;charset=gb2312", response.getContentType());
	}
}
