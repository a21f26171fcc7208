/*
 * Runs the reference routes in Jetty on a loopback port picked at start, with Spring's root
 * context, the reference context listener and a DispatcherServlet on "/". The tests then call
 * /iref_ctr and a sample controller with RestTemplate and parse the replies with Jackson. One
 * server serves all tests; it is started before the first and stopped after the last, and base
 * holds its address. Expected codes, row counts and page figures come from the registered sample
 * references and their data, so they change when that data changes.
 */
package iuap.ref.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import iuap.ref.sdk.refmodel.vo.RefUITypeEnum;
import iuap.ref.sdk.refmodel.vo.RefViewModelVO;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.servlet.DispatcherServlet;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The reference routes in Jetty on loopback, wired as app's web.xml wires them: /iref_ctr finds the
 * registered sample reference and calls it back over HTTP.
 */
public class RefRoutesTest {

	private static Server server;
	private static String base;
	private static final RestTemplate rest = new RestTemplate();
	private static final ObjectMapper mapper = new ObjectMapper();

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port; the real port is known only after start and is
		// read back into base.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		context.setInitParameter("contextConfigLocation", "classpath:applicationContext.xml");
		context.addEventListener(new ContextLoaderListener());
		// Added after Spring's root listener, so it is notified after the root context has been
		// built.
		context.addEventListener(new iuap.ref.base.context.ContextLoaderListener());
		ServletHolder mvc = new ServletHolder("spring-mvc", DispatcherServlet.class);
		mvc.setInitParameter("contextConfigLocation", "classpath:spring-mvc.xml");
		// Mapping "/" makes the DispatcherServlet the default servlet, so it receives every path
		// the test calls.
		context.addServlet(mvc, "/");
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void refInfoAnswersTheRegisteredModel() throws Exception {
		String json = rest.getForObject(base + "/iref_ctr/refInfo?refCode=testref_grid", String.class);
		RefViewModelVO model = mapper.readValue(json, RefViewModelVO.class);
		assertEquals("testref_grid", model.getRefCode());
		assertEquals(RefUITypeEnum.RefGrid, model.getRefUIType());
		// The model URL carries this server's own base, so it follows whichever port was picked.
		assertEquals(base + "/testref_grid_ctr/", model.getRefModelUrl());

		// An unknown code gives an empty body, which getForObject returns as null.
		assertNull(rest.getForObject(base + "/iref_ctr/refInfo?refCode=unregistered", String.class));
	}

	@Test
	public void searchesReachTheRegisteredSampleService() throws Exception {
		String[] routes = { "filterRefJSON", "matchBlurRefJSON", "matchPKRefJSON", "commonRefsearch" };
		// rows[i] is the expected size of the data list for routes[i]; the route name is the
		// assertion message, so a failure names its route.
		int[] rows = { 60, 60, 65, 65 };
		for (int i = 0; i < routes.length; i++) {
			// A MultiValueMap of Strings makes RestTemplate post it as
			// application/x-www-form-urlencoded, not JSON.
			MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
			form.add("refCode", "testref_common");
			Map<?, ?> answer = mapper.readValue(rest.postForObject(base + "/iref_ctr/" + routes[i], form, String.class), Map.class);
			assertEquals(routes[i], rows[i], ((List<?>) answer.get("data")).size());
		}
	}

	@Test
	public void sampleServicesReadTheirJsonBody() throws Exception {
		HttpHeaders headers = new HttpHeaders();
		// The JSON content type is needed for the controller to bind the body as JSON.
		headers.setContentType(MediaType.APPLICATION_JSON);
		String answer = rest.postForObject(base + "/testref_common_ctr/getCommonRefData",
				new HttpEntity<String>("{\"refClientPageInfo\":{\"currPageIndex\":1}}", headers), String.class);
		Map<?, ?> page = (Map<?, ?>) ((Map<?, ?>) mapper.readValue(answer, Map.class).get("refViewModel")).get("refClientPageInfo");
		// Jackson reads small JSON numbers into Integer inside a Map, so the int literals compare
		// by autoboxing.
		assertEquals(1, page.get("currPageIndex"));
		assertEquals(2, page.get("pageCount"));
	}
}
