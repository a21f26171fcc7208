/*
 * End-to-end tests of the dispatch server's routes through MockMvc, over the full Spring context
 * and a real database. setUp starts a local HTTP server that replies like the example controller,
 * then inserts two task ways that point at it and one test group. Each test adds tasks through
 * /task/addTask, waits real seconds for the scheduler to fire, and checks the runs by counting
 * task_log rows or by reading the log route. tearDown deletes the group's tasks through the route
 * so that their jobs go too, then removes the inserted rows and stops the server.
 */
package com.galnovex.iuap.dispatch.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnovex.iuap.dispatch.DispatchManager;
import com.galnovex.iuap.dispatch.server.common.PreparedTaskAutoRunThread;
import com.galnovex.iuap.dispatch.server.controller.TaskExampleController;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quartz.Scheduler;
import org.quartz.impl.SchedulerRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The dispatch server's jobs through its routes, as the program wires them. The tasks call the
 * example controller's replies, served here on a free port of this machine.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextHierarchy({ @ContextConfiguration("classpath:applicationContext.xml"), @ContextConfiguration("classpath:spring-mvc.xml") })
public class DispatchJobsTest {

	// Quartz cron fields are seconds, minutes, hours, day of month, month and day of week, with
	// "?" for day of week, so this rule fires every second.
	private static final String EVERY_SECOND = "* * * * * ?";

	@Autowired
	private WebApplicationContext context;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	private MockMvc mvc;
	private HttpServer server;
	private String groupId;

	@Before
	public void setUp() throws Exception {
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
		// Port 0 lets the system choose a free port, which is read back below to build the task
		// ways' URLs.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/success", reply(true));
		server.createContext("/failure", reply(false));
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		groupId = "test-group";
		// Both ways are in class 1. "test-ok" calls /success and "test-fail" calls /failure on the
		// local server.
		jdbcTemplate.update("INSERT INTO task_way (id, name, url, classid) VALUES (?, ?, ?, ?), (?, ?, ?, ?)",
				"test-ok", "test", base + "/success", "1", "test-fail", "test", base + "/failure", "1");
		jdbcTemplate.update("INSERT INTO task_group (id, name) VALUES (?, ?)", groupId, "test");
	}

	@After
	public void tearDown() throws Exception {
		// Tasks are deleted through the route rather than by SQL so that each task's scheduled job
		// is removed as well and stops firing into later tests.
		for (String id : jdbcTemplate.queryForList("SELECT id FROM task WHERE groupid = ?", String.class, groupId)) {
			call(post("/task/delTask").param("ids", id));
		}
		jdbcTemplate.update("DELETE FROM task_way WHERE id IN (?, ?)", "test-ok", "test-fail");
		jdbcTemplate.update("DELETE FROM task_group WHERE id = ?", groupId);
		// A delay of 0 closes the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	@Test
	public void cronTasksOnTheExampleUrlsLogTheirRuns() throws Exception {
		String ok = addTask("test-ok", EVERY_SECOND);
		String fail = addTask("test-fail", EVERY_SECOND);
		// Waiting 2.5 seconds gives each every-second task time for at least one finished run
		// before its log is read.
		Thread.sleep(2500);
		// The log is passed through finished so that a run still under way, which has no flag yet,
		// is skipped.
		Map<String, Object> log = finished(call(post("/tasklog/getTaskLogVOByTaskId").param("taskid", ok).param("pageCurrent", "1").param("pageSize", "5")));
		// Flag 1 marks a successful run, and content holds the example controller's success
		// message with its prefix.
		assertEquals(1, log.get("flag"));
		assertEquals("logContent:execute successfully", log.get("content"));
		log = finished(call(post("/tasklog/getTaskLogVOByTaskId").param("taskid", fail).param("pageCurrent", "1").param("pageSize", "5")));
		// The failure reply of the local server leads to flag 0.
		assertEquals(0, log.get("flag"));
	}

	@Test
	public void aTaskIsFoundEditedStoppedResumedAndDeleted() throws Exception {
		// Both checks read rows already in the database, ahead of the ways this test inserts.
		assertEquals("http://127.0.0.1:8080/taskReturnExample/success", first(call(post("/task/getTaskWay")), "taskway").get("url"));
		assertEquals("1", first(call(post("/taskwayclass/findAllTaskWayByClassId").param("taskwayclassid", "1")), "taskwayclassid").get("classid"));
		// The task starts on a daily 03:00 rule, so it does not fire until the edit switches it to
		// every second.
		String id = addTask("test-ok", "0 0 3 * * ?");
		// The later log counts only grow if the edit reschedules the job under its new rule.
		assertEquals(1, call(post("/task/editTask").param("id", id).param("code", "t").param("name", "edited").param("gid", groupId)
				.param("cronexpression", EVERY_SECOND).param("taskwayid", "test-ok")).get("status"));
		assertEquals("edited", first(call(post("/task/findTaskByGroupId").param("gid", groupId).param("pageCurrent", "1").param("pageSize", "5")), "tasks").get("taskName"));
		Thread.sleep(1500);
		assertEquals(1, call(post("/task/stopTask").param("ids", id)).get("status"));
		// The pause lets a run that had already started write its log before the count is taken.
		Thread.sleep(500);
		int stopped = logs(id);
		Thread.sleep(1500);
		// The count is unchanged 1.5 seconds later, so the stopped job did not fire.
		assertEquals(stopped, logs(id));
		assertEquals(1, call(post("/task/resumeTask").param("ids", id)).get("status"));
		Thread.sleep(1500);
		assertTrue(logs(id) > stopped);
		// A group that still holds a task cannot be deleted, and the route answers status 0.
		assertEquals(0, call(post("/taskgroup/delTaskGroupById").param("gid", groupId)).get("status"));
		assertEquals(1, call(post("/task/delTask").param("ids", id)).get("status"));
		assertEquals(null, call(post("/task/findTaskByid").param("id", id)).get("task"));
		// Deleting a task removes its logs too, so the count falls to 0.
		assertEquals(0, logs(id));
	}

	@Test
	public void searchPagesThroughTheTasks() throws Exception {
		for (int i = 0; i < 3; i++) {
			addTask("test-ok", "0 0 3 * * ?");
		}
		// Three tasks with a page size of 2 give ceil(3 / 2) = 2 pages.
		Map<String, Object> page = call(post("/task/searchTask").param("gid", groupId).param("pageCurrent", "1").param("pageSize", "2"));
		assertEquals(2, page.get("totalPage"));
		assertEquals(2, ((List<?>) page.get("tasks")).size());
		// A search by task name alone covers every group, so at least the three tasks named "t"
		// match, and the first page holds two of them.
		page = call(post("/task/searchTask").param("taskName", "t").param("pageCurrent", "1").param("pageSize", "2"));
		assertEquals(2, ((List<?>) page.get("tasks")).size());
	}

	@Test
	public void usersAreAssignedToATask() throws Exception {
		String id = addTask("test-ok", "0 0 3 * * ?");
		String data = "{\"taskid\":\"" + id + "\",\"taskuser\":[{\"ucode\":\"u1\",\"uname\":\"One\",\"msg\":1,\"email\":0,\"phone\":1}]}";
		// This route answers status as the string "1", not as a number like the task routes do.
		assertEquals("1", call(post("/taskuser/saveTaskUsers").param("data", data)).get("status"));
		Map<String, Object> user = first(call(post("/taskuser/queryTaskUsers").param("taskid", id)), "data");
		assertEquals("u1", user.get("ucode"));
		assertEquals(1, user.get("phone"));
		// tearDown does not remove task users, so they are deleted here directly.
		jdbcTemplate.update("DELETE FROM task_user WHERE taskid = ?", id);
	}

	@Test
	public void savedTasksRunAgainAfterARestartUnlessStopped() throws Exception {
		String running = addTask("test-ok", EVERY_SECOND);
		String stopped = addTask("test-ok", EVERY_SECOND);
		call(post("/task/stopTask").param("ids", stopped));
		// a restart empties the in-memory scheduler; the other tasks of the database are not run here
		DispatchManager.deleteJob(running, groupId);
		DispatchManager.deleteJob(stopped, groupId);
		Scheduler scheduler = SchedulerRepository.getInstance().lookup("DispatchScheduler");
		// Standby stops all firing while taskAutoRun rebuilds jobs from the database, so jobs of
		// other groups can be removed before any of them runs.
		scheduler.standby();
		Method taskAutoRun = PreparedTaskAutoRunThread.class.getDeclaredMethod("taskAutoRun");
		// taskAutoRun is private, so reflection has to make it callable.
		taskAutoRun.setAccessible(true);
		taskAutoRun.invoke(new PreparedTaskAutoRunThread());
		// taskAutoRun schedules every saved task. The jobs outside the test group are deleted
		// again so that only the two test tasks can fire.
		for (Map<String, Object> task : jdbcTemplate.queryForList("SELECT id, groupid FROM task WHERE groupid <> ?", groupId)) {
			DispatchManager.deleteJob((String) task.get("id"), (String) task.get("groupid"));
		}
		scheduler.start();
		// The count is taken before the scheduler starts, so any run of the stopped task would
		// show up as a rise.
		int before = logs(stopped);
		Thread.sleep(2500);
		assertTrue(logs(running) > 0);
		assertEquals(before, logs(stopped));
	}

	@Test
	public void malformedDataGetsTheErrorAnswer() throws Exception {
		// "{task:" is cut-off JSON, and both routes answer status 0 instead of failing the
		// request.
		assertEquals(0, call(post("/task/saveTask").param("data", "{task:")).get("status"));
		assertEquals(0, call(post("/taskuser/saveTaskUsers").param("data", "{task:")).get("status"));
	}

	private String addTask(String taskWayId, String cron) throws Exception {
		// nanoTime makes each code unique, so the lookup below matches exactly one row, which
		// queryForObject needs.
		String code = "test-" + System.nanoTime();
		assertEquals(1, call(post("/task/addTask").param("code", code).param("name", "t").param("gid", groupId)
				.param("cronexpression", cron).param("taskwayid", taskWayId)).get("status"));
		return jdbcTemplate.queryForObject("SELECT id FROM task WHERE code = ?", String.class, code);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> call(MockHttpServletRequestBuilder request) throws Exception {
		// Each JSON answer is parsed into a map, and JSON numbers come back as Integer, which is
		// why the tests compare status with int literals.
		return new ObjectMapper().readValue(mvc.perform(request).andReturn().getResponse().getContentAsString(), Map.class);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> first(Map<String, Object> answer, String key) {
		// A missing key or an empty list throws, which fails the test.
		return ((List<Map<String, Object>>) answer.get(key)).get(0);
	}

	/** the newest log of a run that has ended (a run still under way has no flag yet) */
	private static Map<String, Object> finished(Map<String, Object> answer) {
		// The first log with a flag is returned, so this depends on the route listing the newest
		// log first. It returns null when no run has ended yet.
		for (Map<String, Object> log : (List<Map<String, Object>>) answer.get("tasklogVOs")) {
			if (log.get("flag") != null) {
				return log;
			}
		}
		return null;
	}

	private int logs(String taskId) {
		// The rows are counted directly in the database, so paging plays no part.
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM task_log WHERE taskid = ?", Integer.class, taskId);
	}

	/**
	 * Answers as the example controller does.
	 */
	private static HttpHandler reply(final boolean success) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// The request body is read to its end before the reply is sent.
				while (exchange.getRequestBody().read() != -1) {
					// the task's data, not needed for the reply
				}
				TaskExampleController example = new TaskExampleController();
				// The example controller's own methods are called with null, so the JSON matches
				// what that controller returns.
				byte[] body = new ObjectMapper().writeValueAsBytes(success ? example.executeSuccessfully(null) : example.executeFailure(null));
				// The exact body length is sent. A length of 0 here would switch the response to
				// chunked encoding.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		};
	}
}
