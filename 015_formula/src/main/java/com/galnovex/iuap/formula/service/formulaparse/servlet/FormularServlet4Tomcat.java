/*
 * Evaluates formulas sent as a JSON object and renders the results as a gb2312 HTML page. POST
 * reads the JSON from the request body and GET reads it from the query parameter "a". Both then
 * walk the keys the same way: a key starting with "formula" holds expressions separated by
 * semicolons, and any other key becomes a variable whose Java type is chosen by its first letter.
 * After evaluation, each expression is printed next to the first cell of its result row, with both
 * passed through escapeHtml.
 */
package com.galnovex.iuap.formula.service.formulaparse.servlet;

import com.galnovex.iuap.formula.client.formulaparse.FormulaParse;
import com.galnovex.iuap.formula.formulaset.FormulaParseFather;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

public class FormularServlet4Tomcat extends HttpServlet {

	private static final long serialVersionUID = -7128998339581181364L;

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(req.getInputStream()));
		String s = null;
		StringBuffer sb = new StringBuffer();
		// readLine strips line terminators, so a body spread over several lines is joined without
		// separators before it is parsed as JSON.
		while ((s = reader.readLine()) != null) {
			sb.append(s);
		}
		reader.close();
		String jsonStr = sb.toString();
		JSONObject jo = JSONObject.fromObject(jsonStr);
		FormulaParseFather f = new FormulaParse();
		Iterator iterator;
		String type;
		String[] formulas = null;
		for (iterator = jo.keys(); iterator.hasNext();) {
			type = (String) iterator.next();
			// The formula check comes first, so a key like "formulaX" never becomes a variable.
			// Keys starting with i are cast to Integer, keys starting with d to Double, and all
			// others to String, e.g. {"i1":3,"d2":1.5,"name":"x"}.
			if (type.startsWith("formula")) {
				String formula = (String) jo.get(type);
				// For example "a+b;a*2" yields two expressions and later two output lines. With
				// several formula keys, formulas keeps the split of the last one visited.
				formulas = formula.split(";");
				f.setExpressArray(formulas);
			} else if (type.startsWith("i"))
				f.addVariable(type, (Integer) jo.get(type));
			else if (type.startsWith("d"))
				f.addVariable(type, (Double) jo.get(type));
			else
				f.addVariable(type, (String) jo.get(type));
		}
		Object[][] result = {
				{
					"formula"
				}, {
					"no parameter"
				}
		};
		result = f.getValueOArray();
		f.getFormulaExpressionVos();
		resp.setContentType("text/html;charset=gb2312");
		PrintWriter out = resp.getWriter();
		resp.setCharacterEncoding("gb2312");
		out.println("<html>");
		out.println("<body>");
		// Without any formula key, formulas stays null and the page body is empty.
		if (formulas != null) {
			// Row i of the result is paired with the i-th expression, so the result must have at
			// least as many rows as there were expressions.
			for (int i = 0; i < formulas.length; i++) {
				out.println("\ufffd\ufffd\u02bd\ufffd\u0475\ufffd\ufffd\ufffd,\ufffd\ufffd\u02bd\ufffd\ufffd"
						+ escapeHtml(formulas[i]) + " \ufffd\ufffd\ufffd\u043d\ufffd\ufffd\u03aa:"
						+ escapeHtml(result[i][0].toString()) + "\n\r<br>");
			}

		}
		out.println("</body>");
		out.println("</html>");
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		FormulaParseFather f = new FormulaParse();
		Iterator iterator;
		String type;
		String a = req.getParameter("a");
		// The whole JSON object comes from parameter "a" instead of the body; everything after
		// this repeats doPost.
		JSONObject jo = JSONObject.fromObject(a);
		String[] formulas = null;
		for (iterator = jo.keys(); iterator.hasNext();) {
			type = (String) iterator.next();
			if (type.startsWith("formula")) {
				String formula = (String) jo.get(type);
				formulas = formula.split(";");
				f.setExpressArray(formulas);
			} else if (type.startsWith("i"))
				f.addVariable(type, (Integer) jo.get(type));
			else if (type.startsWith("d"))
				f.addVariable(type, (Double) jo.get(type));
			else
				f.addVariable(type, (String) jo.get(type));
		}
		Object[][] result = {
				{
					"formula"
				}, {
					"no parameter"
				}
		};
		result = f.getValueOArray();
		f.getFormulaExpressionVos();
		resp.setContentType("text/html;charset=gb2312");
		PrintWriter out = resp.getWriter();
		resp.setCharacterEncoding("gb2312");
		out.println("<html>");
		out.println("<body>");
		if (formulas != null) {
			for (int i = 0; i < formulas.length; i++) {
				out.println("\ufffd\ufffd\u02bd\ufffd\u0475\ufffd\ufffd\ufffd,\ufffd\ufffd\u02bd\ufffd\ufffd"
						+ escapeHtml(formulas[i]) + " \ufffd\ufffd\ufffd\u043d\ufffd\ufffd\u03aa:"
						+ escapeHtml(result[i][0].toString()) + "\n\r<br>");
			}

		}
		out.println("</body>");
		out.println("</html>");
	}

	// 输出到页面前转义HTML特殊字符
	private static String escapeHtml(String text) {
		// A null input returns null, which the string concatenation in the callers prints as
		// "null".
		if (text == null) {
			return null;
		}
		// The & is replaced first so the ampersands of the entities added afterwards are not
		// escaped again; for example "a<b & c" becomes "a&lt;b &amp; c".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}
}
