/*
 * Integration tests that start an embedded Jetty on the port of event.domain with the root Spring
 * context, the UTF-8 filter, the signature filter on the four send paths and the MVC dispatcher.
 * They drive the running manager over HTTP and read its database through the dataSource bean. Each
 * test tags its events with a random UUID marker in the event content and counts only rows
 * carrying it. The tests expect routing in which demo-app ORDER_CREATED goes to node-status, which
 * answers success, and to node-falsestatus, whose failed deliveries land in event_record.
 */
package com.galnovex.iuap.event.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnovex.iuap.event.BusinessEvent;
import com.galnovex.iuap.event.EventDispatcher;
import com.galnovex.iuap.event.manager.filter.SendEventMsgSecurityFilter;
import com.galnovex.iuap.event.manager.rabbitmq.EventConfigUtil;
import com.galnovex.iuap.event.manager.service.impl.EventRecordService;
import com.galnovex.iuap.event.sign.DigestSigner;
import com.galnovex.iuap.event.util.EventSdkPropertyUtil;
import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.utils.PostParamsHelper;
import com.galnovex.iuap.security.rest.utils.SignPropGenerator;
import com.galnovex.iuap.utils.HttpTookit;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.DispatcherType;
import javax.sql.DataSource;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.filter.CharacterEncodingFilter;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The event manager as app/src/main/webapp/WEB-INF/web.xml wires it, on the address of the settings
 * (event.domain), against the real RabbitMQ and MariaDB.
 */
public class EventManagerTest {

    private static Server server;
    private static String domain;
    private static WebApplicationContext root;
    private static JdbcTemplate jdbc;

    @BeforeClass
    public static void start() throws Exception {
        domain = EventSdkPropertyUtil.getProperty("event.domain");
        // Only the port of event.domain is used and the server binds to loopback, so requests to
        // that domain reach this server only when it names the local host.
        server = new Server(new InetSocketAddress("127.0.0.1", new URL(domain).getPort()));
        ServletContextHandler context = new ServletContextHandler();
        context.setInitParameter("contextConfigLocation", "classpath:applicationContext.xml");
        context.addEventListener(new ContextLoaderListener());
        FilterHolder encoding = context.addFilter(CharacterEncodingFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        encoding.setInitParameter("encoding", "UTF-8");
        // Both the bare paths and the /event-prefixed .do paths get the signature filter, matching
        // the two servlet mappings below.
        for (String path : new String[] { "/eventmanager/sendEventMsg", "/eventmanager/sendEventEntityMsg",
                "/event/eventmanager/sendEventMsg.do", "/event/eventmanager/sendEventEntityMsg.do" }) {
            context.addFilter(SendEventMsgSecurityFilter.class, path, EnumSet.of(DispatcherType.REQUEST));
        }
        ServletHolder mvc = new ServletHolder("spring-mvc", DispatcherServlet.class);
        mvc.setInitParameter("contextConfigLocation", "classpath:spring-mvc.xml");
        context.addServlet(mvc, "/");
        // One servlet holder serves both mappings, so every send URL answers with and without the
        // /event prefix.
        context.addServlet(mvc, "/event/*");
        server.setHandler(context);
        server.start();
        // ContextLoaderListener has built the root context by the time server.start returns, so it
        // can be read here.
        root = WebApplicationContextUtils.getWebApplicationContext(context.getServletContext());
        jdbc = new JdbcTemplate(root.getBean("dataSource", DataSource.class));
        // the program starts the routing refresh once it answers; the producer needs the routing
        for (int i = 0; i < 30 && EventConfigUtil.getAllNode() == null; i++) {
            Thread.sleep(1000);
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private static int records(String node, String marker) {
        // Matching on node and on a LIKE of the marker keeps rows of other runs and tests out of
        // the count.
        return jdbc.queryForObject("SELECT COUNT(*) FROM event_record WHERE node_code = ? AND event_content LIKE ?",
                Integer.class, node, "%" + marker + "%");
    }

    /** waits until the consumer has stored the failed delivery to node-falsestatus */
    private static void awaitFailureRecord(String marker) throws InterruptedException {
        for (int i = 0; i < 30 && records("node-falsestatus", marker) == 0; i++) {
            Thread.sleep(1000);
        }
        // Exactly one row is expected, so a failure stored twice also fails the test.
        assertEquals(1, records("node-falsestatus", marker));
    }

    /** a POST signed as the SDK signs it */
    private static String signedPost(String path, long ts, Map<String, String> params, String key) throws Exception {
        // ts goes into the URL before the SignProp is derived, and the form parameters are set on
        // the prop, so the signature covers both; the same params map is then sent as the body.
        String url = domain + path + "?ts=" + ts;
        SignProp prop = SignPropGenerator.genSignProp(url);
        prop.setPostParamsStr(PostParamsHelper.genParamsStrByMap(params));
        Map<String, String> headers = new HashMap<String, String>();
        // Signs as demo-app with the given key; the refusal checks pass a different key here.
        headers.put("sign", new DigestSigner(new Credential("demo-app", key, null)).sign(prop));
        headers.put("appId", "demo-app");
        return HttpTookit.doPost(url, params, headers);
    }

    @Test
    public void sdkEventReachesSubscribersAndFailureIsResent() throws Exception {
        String marker = UUID.randomUUID().toString();
        HashMap<String, String> order = new HashMap<String, String>();
        order.put("orderId", marker);
        String answer = EventDispatcher.fireEvent(new BusinessEvent("demo-app", "ORDER_CREATED", order));
        // The test expects status 1 in the manager's reply to the SDK call.
        assertTrue(answer, answer.contains("\"status\":\"1\""));

        awaitFailureRecord(marker);
        // The extra second gives a node-status record, if one were stored, time to appear before
        // its count is checked as zero.
        Thread.sleep(1000);
        assertEquals("node-status answered success", 0, records("node-status", marker));

        String tries = "SELECT try_times FROM event_record WHERE event_content LIKE ?";
        // This query matches on the marker alone, so it expects the single node-falsestatus row;
        // queryForObject throws when more rows match.
        int before = jdbc.queryForObject(tries, Integer.class, "%" + marker + "%");
        // node-falsestatus still fails on the retry, so the record is updated rather than deleted
        // and its try_times grows.
        root.getBean(EventRecordService.class).sendFailureMessage();
        assertTrue(jdbc.queryForObject(tries, Integer.class, "%" + marker + "%") > before);
    }

    @Test
    public void signedPostsAreAcceptedAndBadOnesRefused() throws Exception {
        String key = EventSdkPropertyUtil.getProperty("event.key");
        String marker = UUID.randomUUID().toString();
        Map<String, String> params = new HashMap<String, String>();
        params.put("sourceID", "demo-app");
        params.put("eventType", "ORDER_CREATED");
        params.put("userObject", "{\"orderId\":\"" + marker + "\"}");
        assertTrue(signedPost("/eventmanager/sendEventMsg", System.currentTimeMillis(), params, key).contains("\"status\":\"1\""));
        awaitFailureRecord(marker);

        String entityMarker = UUID.randomUUID().toString();
        Map<String, String> entity = new HashMap<String, String>();
        // The entity endpoint takes the whole event as one JSON field, whose userObject is itself
        // escaped JSON text.
        entity.put("event", "{\"sourceID\":\"demo-app\",\"eventType\":\"ORDER_CREATED\",\"userObject\":\"{\\\"orderId\\\":\\\""
                + entityMarker + "\\\"}\"}");
        assertTrue(signedPost("/eventmanager/sendEventEntityMsg", System.currentTimeMillis(), entity, key).contains("\"status\":\"1\""));
        awaitFailureRecord(entityMarker);

        // Refused: a signature made with another key, and below, a post with no sign headers at
        // all.
        assertTrue(signedPost("/eventmanager/sendEventMsg", System.currentTimeMillis(), params, "wrong key").contains("Method not allowed"));
        assertTrue(HttpTookit.doPost(domain + "/eventmanager/sendEventMsg?ts=" + System.currentTimeMillis(), params, null)
                .contains("Method not allowed"));
        // A ts 3100000 ms old, about 52 minutes, is answered with over time rather than a
        // signature error.
        assertTrue(signedPost("/eventmanager/sendEventMsg", System.currentTimeMillis() - 3100000L, params, key).contains("over time"));
    }

    @Test
    public void eventInfoAnswersRoutingFromDatabase() throws Exception {
        // eventinfo is not among the filtered paths, so a plain unsigned POST is used.
        String info = HttpTookit.doPost(domain + "/eventmanager/eventinfo/index?nodeCode=node-status&ts=" + System.currentTimeMillis(), null, null);
        assertTrue(info, info.contains("\"success\":true"));
        // Routing keys join sourceID and eventType, and URL keys add the node code, as in
        // demo-appORDER_CREATEDnode-falsestatus.
        assertTrue(info, info.contains("\"demo-appORDER_CREATED\":[\"node-status\",\"node-falsestatus\"]"));
        assertTrue(info, info.contains("\"demo-appORDER_CREATEDnode-falsestatus\":[\"/eventmanager/falseStatus\"]"));
        assertTrue(info, info.contains("\"allNode\":[\"node-status\",\"node-falsestatus\"]"));
    }
}
