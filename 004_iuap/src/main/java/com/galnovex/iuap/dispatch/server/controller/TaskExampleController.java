/*
 * Two fixed endpoints under /taskReturnExample return canned result maps: one has success set to
 * true and the other false, and each carries resultValue and sendMsgContent strings. Neither
 * endpoint reads the request.
 */
package com.galnovex.iuap.dispatch.server.controller;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/taskReturnExample")
public class TaskExampleController {

	@RequestMapping(value = "/success")
    @ResponseBody
	public Map<String,String> executeSuccessfully(HttpServletRequest request){
		Map<String,String> map = new HashMap<String,String>();
		// success is stored as the string "true", not as a boolean, because the map holds only
		// strings.
		map.put("success", "true");
		map.put("resultValue", "logContent:execute successfully");
		map.put("sendMsgContent", "msgContent,task executes successfully");
		return map;
	}
	
	@RequestMapping(value = "/failure")
    @ResponseBody
	public Map<String,String> executeFailure(HttpServletRequest request){
		Map<String,String> map = new HashMap<String,String>();
		map.put("success", "false");
		map.put("resultValue", "logContent:execute failed");
		map.put("sendMsgContent", "msgContent,task executes failed");
		return map;
	}

}
