/*
 * Starts the root context from applicationContext.xml and a DispatcherServlet named spring-mvc on
 * one mock servlet context, then posts form requests carrying a dataTables JSON and an event JSON.
 * The first test drives a business method through /evt/dispatch, once plainly and once
 * gzip-compressed, and reads the changed row from the answer. The second checks that a controller
 * parameter annotated with @IWebParameter receives the posted table.
 */
package com.galnovex.iuap.iweb.event.controller;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/** POST /evt/dispatch through the program's DispatcherServlet "spring-mvc" and root context. */
public class EventControllerTest {

	/**
	 * One table, head, with one row r1 whose fields are qty 4, price 2.5 and amount 0; the meta
	 * block declares qty as integer and the other two as float.
	 */
	static final String TABLES = "{\"head\":{\"focus\":0,\"select\":[0],\"params\":{},"
			+ "\"meta\":{\"qty\":{\"type\":\"integer\"},\"price\":{\"type\":\"float\"},\"amount\":{\"type\":\"float\"}},"
			+ "\"rows\":[{\"id\":\"r1\",\"status\":\"nrm\",\"data\":{\"qty\":{\"value\":\"4\"},\"price\":{\"value\":\"2.5\"},\"amount\":{\"value\":\"0\"}}}]}}";

	/**
	 * A valueChange event on field qty of row r1 in table head, sent with every request.
	 */
	static final String EVENT = "{\"source\":\"head\",\"type\":\"valueChange\",\"field\":\"qty\",\"rowId\":\"r1\"}";

	static MockServletContext sc = new MockServletContext();

	static DispatcherServlet servlet;

	@BeforeClass
	public static void start() throws Exception {
		XmlWebApplicationContext root = new XmlWebApplicationContext();
		root.setServletContext(sc);
		root.setConfigLocation("classpath:applicationContext.xml");
		root.refresh();
		// The root context must be stored under this attribute before init, so the servlet finds
		// it and uses it as the parent of its own spring-mvc.xml context.
		sc.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, root);
		servlet = new DispatcherServlet();
		servlet.setContextConfigLocation("classpath:spring-mvc.xml");
		servlet.init(new MockServletConfig(sc, "spring-mvc"));
	}

	static MockHttpServletResponse post(String uri, String tables, String... params) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest(sc, "POST", uri);
		req.setParameter("dataTables", tables);
		req.setParameter("event", EVENT);
		// Extra parameters are read as name/value pairs; an odd count would index past the array's
		// end.
		for (int i = 0; i < params.length; i += 2) {
			req.setParameter(params[i], params[i + 1]);
		}
		MockHttpServletResponse resp = new MockHttpServletResponse();
		servlet.service(req, resp);
		return resp;
	}

	/**
	 * Gzips the UTF-8 bytes and Base64-encodes them, so the compressed data can travel as a form
	 * parameter.
	 */
	static String gzip(String text) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(bytes);
		out.write(text.getBytes("UTF-8"));
		// Closing the gzip stream writes its trailer; reading the bytes before this would give an
		// incomplete stream.
		out.close();
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	/** twice on one thread, the second time gzip-compressed */
	@Test
	public void dispatchAnswersTheChangedTableTwiceAndCompressed() throws Exception {
		// Each row gives the tables, the environment and the compression flag: first plain text
		// with "false", then both values gzipped and Base64-encoded with "true".
		String[][] sent = { { TABLES, "{}", "false" }, { gzip(TABLES), gzip("{}"), "true" } };
		for (String[] s : sent) {
			JsonNode answer = new ObjectMapper().readTree(post("/evt/dispatch", s[0], "ctrl", "orderBean", "method",
					"changeQty", "environment", s[1], "compression", s[2], "compressType", "gzip").getContentAsString());
			JsonNode row = answer.at("/dataTables/head/rows/0");
			assertEquals("upd", row.get("status").asText());
			// changeQty sets amount to qty times price, 4 * 2.5 = 10.0, in the row's data and in
			// its changedObj, and the row's status turns to "upd".
			assertEquals(10.0, row.at("/data/amount/value").asDouble(), 0);
			assertEquals(10.0, row.at("/changedObj/amount/value").asDouble(), 0);
			// The custom part carries the class change that changeQty wrote to the response, as a
			// list of selector/action pairs.
			assertEquals("[{\"one\":\"#amount\",\"two\":{\"addClass\":\"changed\"}}]", answer.get("custom").asText());
		}
	}

	@Test
	public void iwebParametersAreTheRequestsTables() throws Exception {
		// The answer is the event type, the table id and the row count: valueChange, head and 1.
		assertEquals("valueChange head 1", post("/test/iweb/rows", TABLES).getContentAsString());
		// a table sent without params
		assertEquals("valueChange head 1", post("/test/iweb/rows", TABLES.replace("\"params\":{},", "")).getContentAsString());
	}
}
