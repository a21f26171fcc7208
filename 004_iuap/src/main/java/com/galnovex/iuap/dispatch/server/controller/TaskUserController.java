/*
 * Spring MVC controller under /taskuser with three POST endpoints, each answering with a map
 * holding msg, status and, on success, data. queryUsersByPages parses a JSON "data" parameter into
 * paging and search strings and passes them to UserInfoService. queryTaskUsers reads a plain
 * "taskid" parameter and lists that task's users. saveTaskUsers parses "data" and turns its
 * taskuser entries into TaskUser objects with buildTaskUsers. It then deletes the task's existing
 * users before saving the new list, so a save replaces the task's whole set of users. Failures are
 * logged and reported through msg and a status of 0 rather than thrown to the caller.
 */
package com.galnovex.iuap.dispatch.server.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnovex.iuap.dispatch.server.service.ITaskUserService;
import com.galnovex.iuap.entity.TaskUser;
import com.galnovex.iuap.user.entity.UserEntity;
import com.galnovex.iuap.user.service.UserInfoService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/taskuser")
public class TaskUserController {
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	
	@Autowired
	private ITaskUserService taskUserService;
	
	@Autowired
	private UserInfoService userInfoService;
	
	@ResponseBody
	@RequestMapping(value = "/queryUsersByPages", method = RequestMethod.POST)
	public Map<String,Object> queryUsersByPages(HttpServletRequest request, HttpServletResponse response){
		// Serialized as the response body; every path fills msg and status before returning it.
		Map<String,Object> returnMap = new HashMap<String,Object>();
		//获取请求参数部分;找不到指定的参数；抛错误；
		String jsonString =  request.getParameter("data");

		Map<String,Object> dataMap = null;
		try {
			// The "data" parameter must be a JSON object; if parsing fails, the method returns at
			// once with status 0 and echoes the raw text in msg.
			dataMap = new ObjectMapper().readValue(jsonString, HashMap.class);
		} catch (IOException e) {
			logger.error("JSON转换成Map时出错，jsonString : " + jsonString ,e);
			returnMap.put("msg", "传入的参数格式有误，不是一个标准的JSON字符串。Parameter : " + jsonString);
			returnMap.put("status", 0);
			return returnMap;
		}
		//分页参数获取，pagesize ， pagenum ， sorttype ， search
		Object size = dataMap.get("pageSize");
		String pageSize = null;
		// Spring's isEmpty treats null and "" as empty, so absent or blank paging values stay
		// null; other values are stringified, e.g. a JSON number 10 becomes "10".
		if(!StringUtils.isEmpty(size)){
			pageSize =    String.valueOf(size);
		}
		Object num = dataMap.get("pageNum");
		String pageNum = null;
		if(!StringUtils.isEmpty(num)){
			pageNum = String.valueOf(num);
		}
		Object sort = dataMap.get("sortType");
		String sortType = null;
		if(!StringUtils.isEmpty(sort)){
			sortType =  String.valueOf(sort);
		}
		Object sear = dataMap.get("search");
		String search = null;
		if(!StringUtils.isEmpty(sear)){
			search = String.valueOf(sear);
		}
		
		try{
			// Only RuntimeException is caught here; the service receives the four values as
			// strings or null.
			List<UserEntity> userList = userInfoService.getUserListBypages(pageSize, pageNum, sortType, search);
			returnMap.put("data", userList);
			returnMap.put("msg", "用户数据查询成功");
			returnMap.put("status", "1");
		}catch(RuntimeException e){
			logger.error(e.getMessage(), e);
			returnMap.put("msg", "用户数据查询失败");
			returnMap.put("status", "0");
		}
		return returnMap;
	}
	
	@ResponseBody
	@RequestMapping(value = "/queryTaskUsers", method = RequestMethod.POST)
	public Map<String,Object> queryTaskUsers(HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> returnMap = new HashMap<String,Object>();
		//获取必须参数：taskid -- 任务Id,无该参数，则返回后台提示【参数错误】
		String taskId = request.getParameter("taskid");
		// isBlank also rejects whitespace-only ids such as "  ", not just null and "".
		if(org.apache.commons.lang.StringUtils.isBlank(taskId)){
			returnMap.put("msg", "任务Id为空，请传入该必须参数");
			returnMap.put("status", "0");
			return returnMap;
		}
		
		List<TaskUser> taskUserList = null;
		try{
			taskUserList = taskUserService.queryTaskUserByTaskId(taskId);
			returnMap.put("data", taskUserList);
			returnMap.put("msg", "用户信息查询成功");
			returnMap.put("status", "1");
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			returnMap.put("msg", "用户信息查询出错");
			returnMap.put("status", "0");
		}
		return returnMap;
	}
	
	@ResponseBody
	@RequestMapping(value = "/saveTaskUsers", method = RequestMethod.POST)
	public Map<String,Object> saveTaskUsers(HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> returnMap = new HashMap<String,Object>();
		//获取请求参数部分;找不到指定的参数；抛错误；
		String dataJson =  request.getParameter("data");
				
		Map<String,Object> dataMap = null;
		try {
			dataMap = new ObjectMapper().readValue(dataJson, HashMap.class);
		} catch (IOException e) {
			logger.error("JSON转换成Map时出错，jsonString : " + dataJson ,e);
			returnMap.put("msg", "传入的参数格式有误，不是一个标准的JSON字符串。Parameter : " + dataJson);
			returnMap.put("status", 0);
			return returnMap;
		}
		
		String taskId = null;
		//获取必须参数：taskid -- 任务Id
		try{
			// taskid must be a JSON string inside data; a missing key is turned into a
			// NullPointerException so the same catch block builds the status 0 reply.
			taskId = (String)dataMap.get("taskid");
			if(taskId == null){
				throw new NullPointerException("taskid");
			}
		}catch(NullPointerException e){
			logger.error("缺少必要的参数任务id", e);
			returnMap.put("msg", "用户保存失败，请传入任务参数Id");
			returnMap.put("status", "0");
			return returnMap;
		}
		
		try{
			// The delete and the save are separate service calls made in this order: the task's
			// old users are removed first, so the saved list becomes its complete set. Any
			// exception in this block yields status 0.
			List<Map<String,Object>> userList = (List<Map<String,Object>>)dataMap.get("taskuser");
			//TODO 此处建议放到service中去，事务处理；
			List<TaskUser> taskUserList = buildTaskUsers(taskId, userList);
			//删除该taskid下的所有人员信息;
			taskUserService.deleteTaskUsersById(taskId);
			//重新保存此次得到的信息
			taskUserService.saveTaskUsers(taskUserList);
			returnMap.put("msg", "用户信息保存成功");
			returnMap.put("status", "1");
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			returnMap.put("msg", "用户信息查询出错");
			returnMap.put("status", "0");
		}
		
		return returnMap;
	}
	
	/**
	 * 拼装参数构成TaskUser的列表
	 * @param taskId - 任务Id
	 * @param userList - 用户对象实体
	 * @return 拼装完成的TaskUser列表
	 */
	private List<TaskUser> buildTaskUsers(String taskId, List<Map<String, Object>> userList) {
		// Spring's isEmpty(Object) only matches null or "", so a missing taskuser key returns
		// null, while an empty JSON array yields an empty list.
		if(StringUtils.isEmpty(userList)){
			return null;
		}
		List<TaskUser> taskUserList = new ArrayList<TaskUser>();
		for(Map<String, Object> map : userList){
			TaskUser taskUser = new TaskUser();
			String id = null;
			String ucode = null;
			String uname = null;
			Integer msg = null;
			Integer email = null;
			Integer phone = null;
			
			// Jackson maps JSON strings to String and small JSON integers to Integer, so msg,
			// email and phone must be whole numbers such as 1 or 0. A value like "1" makes the
			// cast throw ClassCastException, which saveTaskUsers catches; missing keys simply give
			// null.
			id = (String)map.get("id");
			ucode = (String)map.get("ucode");
			uname = (String)map.get("uname");
			msg = (Integer)map.get("msg");
			email = (Integer)map.get("email");
			phone = (Integer)map.get("phone");
			
			taskUser.setId(id);
			// Every entry gets the request's taskid, whatever the entry itself contains.
			taskUser.setTaskid(taskId);
			taskUser.setUcode(ucode);
			taskUser.setUname(uname);
			taskUser.setMsg(msg);
			taskUser.setEmail(email);
			taskUser.setPhone(phone);
			
			taskUserList.add(taskUser);
		}
		return taskUserList;
	}

}
