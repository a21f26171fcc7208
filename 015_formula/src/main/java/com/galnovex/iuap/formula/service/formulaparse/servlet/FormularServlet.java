/*
 * Deserializes a HashMap from the request body, passes the expression under "formular" and the
 * variable map under "varries" to a FormulaParse, and writes the evaluated Object[][] back as a
 * serialized object. Deserialization goes through a stream whose class resolution accepts only a
 * fixed set of package prefixes. Any failure after the read is logged and, while the response is
 * still uncommitted, turned into a 500 status. GET is handled exactly like POST.
 */
package com.galnovex.iuap.formula.service.formulaparse.servlet;

import com.galnovex.iuap.formula.client.formulaparse.FormulaParse;
import com.galnovex.iuap.formula.formulaset.FormulaParseFather;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormularServlet extends HttpServlet {

	private static final long serialVersionUID = 5734336943919144855L;

	private static final Logger logger = LoggerFactory.getLogger(FormularServlet.class);

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		/**
		 * 读取信息
		 **/
		ObjectInputStream in = createObjectInputStream(request.getInputStream());
		// Starts as an empty map so that a ClassNotFoundException from readObject still leaves a
		// map to query. Both lookups then return null, and iterating the null variable map throws
		// inside the try below, which ends in the catch block.
		HashMap<Object, Object> headInfo = new HashMap<Object, Object>();
		try {
			headInfo = (HashMap<Object, Object>) in.readObject();
		} catch (ClassNotFoundException e1) {
			logger.error("错误：", e1);
		} finally {
			in.close();
		}

		ObjectOutputStream oos = null;
		try {
			String formular = (String) headInfo.get("formular");
			HashMap<String, Object> varriesMap = (HashMap<String, Object>) headInfo.get("varries");
			String varry = null;
			// 初始化传输参数入口
			FormulaParseFather f = new FormulaParse();
			// 设置公式
			f.setExpress(formular);
			// Each entry of the variable map is registered before evaluation, using the key as the
			// variable name and the value as it came out of deserialization.
			Iterator keyit = varriesMap.keySet().iterator();

			while (keyit.hasNext()) {
				varry = (String) keyit.next();
				f.addVariable(varry, varriesMap.get(varry));
			}
			// 公式执行
			Object[][] result = f.getValueOArray();
			oos = new ObjectOutputStream(response.getOutputStream());
			oos.writeObject(result);
			oos.flush(); // 刷新
		} catch (Exception e) {
            logger.error("错误：", e);
			// Once bytes have reached the client the status can no longer change, so the error
			// code is sent only while the response is uncommitted.
			if (!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		} finally {
			if (oos != null) {
				oos.close();
			}
		}
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doPost(req, resp);
	}

	// 只允许公式参数所需的基础类型
	private static ObjectInputStream createObjectInputStream(InputStream input) throws IOException {
		return new ObjectInputStream(input) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				// Array types and classes under java.lang, java.util, java.math and the formula
				// package resolve normally. java.lang.reflect and java.lang.invoke are refused
				// even though they match the java.lang prefix. Every other name raises
				// InvalidClassException, which aborts readObject, also for objects nested inside
				// the map.
				if (name.startsWith("[") || name.startsWith("java.lang.") || name.startsWith("java.util.")
						|| name.startsWith("java.math.") || name.startsWith("com.galnovex.iuap.formula.")) {
					if (!name.startsWith("java.lang.reflect.") && !name.startsWith("java.lang.invoke.")) {
						return super.resolveClass(desc);
					}
				}
				throw new InvalidClassException(name, "Unsupported class");
			}
		};
	}

}
