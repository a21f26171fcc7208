/*
 * Spring MVC controller under /eventmanager that returns JSON maps. One endpoint gathers node,
 * event, URL and key configuration from two injected services into a single response. Two
 * endpoints build a BusinessEvent from request data and pass it to EventDispatcher.fireEvent,
 * reporting status "1" or "0". Two endpoints read event headers and always answer with a fixed
 * success value. The controller holds no state of its own beyond the injected services and the
 * logger.
 */
package com.galnovex.iuap.event.manager.controller;

import com.galnovex.iuap.event.BusinessEvent;
import com.galnovex.iuap.event.manager.exception.BusinessException;
import com.galnovex.iuap.event.manager.sdk.EventDispatcher;
import com.galnovex.iuap.event.manager.sdk.EventManagerService;
import com.galnovex.iuap.event.manager.service.IEventListenerService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/eventmanager")
public class EventManagerController {

	@Autowired
	private EventManagerService eventManagerService;
	
	@Autowired
	private IEventListenerService listenerService;
	
	private static Logger logger = LoggerFactory.getLogger(EventManagerController.class);
	
	@ResponseBody
	@RequestMapping("/eventinfo/index")
	public Map<String,Object> getEventInfo(@RequestParam(value="nodeCode", required=false) String nodeCode, @RequestParam(value="ts", required=false) String ts) {
		// Each value starts as null so that every key is still present in the response when a
		// query fails.
		Map<String,Set<String>> nodeList = null;
		Map<String,Set<String>> eventList = null;
		Map<String,Set<String>> urlList = null;
		
		Map<String,String> nodeAndKeyMap = null;
		Map<String,String> nodeAndClientKeyMap = null;
		
		List<String> allNodeList = null;
		
		boolean success = false;
		// The queries run in order. If one throws, the values fetched before it are kept, the
		// later ones stay null, and success stays false.
		try {
			nodeList = eventManagerService.queryAllNode();
			// nodeCode is optional, so it may be passed on as null.
			eventList = eventManagerService.queryEventInfo(nodeCode);
			urlList = eventManagerService.queryUrlInfo();
			nodeAndKeyMap = eventManagerService.queryKeyByNodeCode();
			nodeAndClientKeyMap = eventManagerService.queryClientKeyByNodeCode();
			
			allNodeList = listenerService.queryAllUrlNode();
			
			success = true;
		} catch (Exception e) {
			logger.error("获取配置信息异常", e);
		}
		// The map is returned even after a failure, so clients must check the success flag rather
		// than rely on an error status.
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("success", success);
		result.put("node", nodeList);
		result.put("event", eventList);
		result.put("url", urlList);
		result.put("nodeAndKey", nodeAndKeyMap);
		result.put("nodeAndClientKey", nodeAndClientKeyMap);
		result.put("allNode", allNodeList);
		return result;
	}
	@RequestMapping("/sendEventEntityMsg")
	@ResponseBody
	public Map<String,Object> sendEventEntityMsg(HttpServletRequest request) {
		
		Map<String,Object> result = new HashMap<>();
		// The "event" parameter carries the whole event as a JSON string. It is parsed and mapped
		// onto BusinessEvent by property name.
		String event = request.getParameter("event");
		JSONObject jsonObj = JSONObject.fromObject(event);
		BusinessEvent businessEvent = (BusinessEvent) JSONObject.toBean(jsonObj,BusinessEvent.class);
		// Parsing happens before this try, so only a BusinessException from fireEvent becomes a
		// status "0" reply. Parsing errors go to the framework.
		try {
			EventDispatcher.fireEvent(businessEvent);
			result.put("status", "1");
			result.put("msg", businessEvent+"事件发送成功");
		} catch (BusinessException e) {
			logger.error(e.getMessage(),e);
			result.put("status", "0");
			result.put("msg", businessEvent+"事件发送失败");
		}
		return result;
	}
	
	/**
	 * 发送方发送事件
	 * @param request
	 * @return
	 */
	@RequestMapping("/sendEventMsg")
	@ResponseBody
	public Map<String,Object> sendEventMsg(HttpServletRequest request) {
		
		Map<String,Object> result = new HashMap<>();
		String sourceID = request.getParameter("sourceID");
		String eventType = request.getParameter("eventType");
		String tenantCode = request.getParameter("tenantCode");
		// The raw parameter string is used as the payload, which works because String is
		// Serializable.
		Serializable userObject = request.getParameter("userObject");
		//构造事件对象
		BusinessEvent event = null;
		// A missing tenantCode picks the constructor without a tenant. An empty tenantCode
		// parameter still counts as present and uses the four-argument form.
		if(tenantCode == null){
			event = new BusinessEvent(sourceID, eventType, userObject);
		}else{
			event = new BusinessEvent(sourceID, eventType, tenantCode, userObject);
		}
		
		try {
			EventDispatcher.fireEvent(event);
			result.put("status", "1");
			result.put("msg",event+"事件发送成功");
		} catch (BusinessException e) {
			logger.error(e.getMessage(),e);
			result.put("status", "0");
			result.put("msg",event+"事件发送失败");
		}
		return result;
	}
	
	/**
	 * 接收方处理事件
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/status")
	@ResponseBody
	public Object getStatus(HttpServletRequest request,HttpServletResponse response) {
		
		Map<String,Object> result = new HashMap<>();
		//通过请求头获取参数
		String sourceID = request.getHeader("sourceID");
		String eventType = request.getHeader("eventType");
		String userObject = request.getHeader("userObject");
		JSONObject object = JSONObject.fromObject(userObject);
		JSONObject json = new JSONObject();
		// The reply is always {"success":"true"}, with the value as a string, whatever the headers
		// hold.
		json.put("success", "true");
		
		return json;
	}
	
	/**
	 * 接收方处理事件1
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/falseStatus")
	@ResponseBody
	public Object getfalseStatus(HttpServletRequest request,HttpServletResponse response) {
		
		Map<String,Object> result = new HashMap<>();
		//通过请求头获取参数
		String sourceID = request.getHeader("sourceID");
		String eventType = request.getHeader("eventType");
		String userObject = request.getHeader("userObject");
		JSONObject object = JSONObject.fromObject(userObject);
		JSONObject json = new JSONObject();
		// Mirrors getStatus but always answers "false", giving a receiver that reports failure.
		json.put("success", "false");
		
		return json;
	}
}
