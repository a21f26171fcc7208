/*
 * Notifies a task's users when scheduling fails, posting one HTTP request per message channel to
 * the message-center address read from configuration. sendMsg loads the task's users, builds the
 * list of configured channel codes, a base payload of type, subject and content, and a map from
 * each channel to a comma-separated list of user ids who opted in to it. It then reuses one
 * payload map, overwriting "channel" and "receiver" before each post. Nothing is sent when the
 * task has no users.
 */
package com.galnovex.iuap.dispatch.server.service.impl;

import com.galnovex.iuap.dispatch.server.common.ConfigUtil;
import com.galnovex.iuap.dispatch.server.common.Contants;
import com.galnovex.iuap.dispatch.server.service.ISendMessaegService;
import com.galnovex.iuap.dispatch.server.service.ITaskUserService;
import com.galnovex.iuap.dispatch.server.util.HttpRequestUtil;
import com.galnovex.iuap.entity.TaskUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DefaultSendMessageServiceImpl implements ISendMessaegService{

	@Autowired
	private ITaskUserService taskUserService;


	@Override
	public void sendMsg(String taskid,String msgContent,String msgTitle) throws IOException {

		// A null or empty list skips all work, so no configuration is read and no request is made.
		List<TaskUser> taskUserList = taskUserService.queryTaskUserByTaskId(taskid);
		//消息通知人员为空直接返回
		if(null!=taskUserList && taskUserList.size()>=1){
			//读取配置文件，dispatch.msg.address:消息中心的访问地址
			String address=ConfigUtil.getProperties("dispatch.msg.address");
			// Channels come back in email, sms, sys order, and requests are posted in that order.
			List<String> channelList = getChannelCode();
			//根据消息标题和内容封装消息的基础数据
			Map<String,Object> dataMap = buildBaseDataMap(msgContent,msgTitle);
			Map<String,String> channelUserMap = getUserListByChannel(channelList,taskUserList);

			for (String channelCode : channelList) {
				// The same dataMap is sent for every channel; only these two keys change between
				// posts. A channel with no opted-in users maps to a null receiver and is still
				// posted with receiver null.
				dataMap.put("channel",channelCode);
				String receiver = channelUserMap.get(channelCode);
				dataMap.put("receiver",receiver);
				//使用httpclient专用访问工具类调用消息中心发送消息
				HttpRequestUtil.doPostRequest(dataMap, address);
			}
		}


	}


	/**
	 * 根据不同的渠道构建不同的userList
	 * @param channelList
	 * @param taskUserList
	 * @return
	 */
	private Map<String, String> getUserListByChannel(List<String> channelList, List<TaskUser> taskUserList) {

		Map<String,String> channelUserMap = new HashMap<String, String>();

		Set<String> emailTaskUsers = new HashSet<String>();
		Set<String> smsTaskUsers = new HashSet<String>();
		Set<String> sysTaskUsers = new HashSet<String>();

		// 收集每个渠道的任务人员ID
		for (TaskUser taskUser : taskUserList){
			// Each flag is compared with Contants.MSG_PUSH_Y by calling equals on the getter's
			// value, so a user whose email, phone or msg flag is null throws NullPointerException.
			// The sets drop duplicate user ids.
			if(taskUser.getEmail().equals(Contants.MSG_PUSH_Y)){
				emailTaskUsers.add(taskUser.getId());
			}

			if(taskUser.getPhone().equals(Contants.MSG_PUSH_Y)){
				smsTaskUsers.add(taskUser.getId());
			}

			if(taskUser.getMsg().equals(Contants.MSG_PUSH_Y)){
				sysTaskUsers.add(taskUser.getId());
			}
		}

		for (String channelCode: channelList
				) {
			String receiver = null;
			// Every channel code is checked against all three configured codes and the last match
			// wins, so if the sms and sys codes were both "C", channel "C" would get the sys
			// receivers.
			if(channelCode.equals(ConfigUtil.getProperties("email.msgChannelCode"))){
				receiver = buildReceiver(emailTaskUsers);
			}
			if(channelCode.equals(ConfigUtil.getProperties("sms.msgChannelCode"))){
				receiver = buildReceiver(smsTaskUsers);
			}
			if(channelCode.equals(ConfigUtil.getProperties("sys.msgChannelCode"))){
				receiver = buildReceiver(sysTaskUsers);
			}
			channelUserMap.put(channelCode,receiver);
		}

		return channelUserMap;
	}

	private String buildReceiver(Set<String> taskUsers){

		// The set is copied to an array so its last element can be found; HashSet order is
		// unspecified, so the order of ids in the receiver string can vary from run to run.
		String[] receivers = taskUsers.toArray(new String[]{});

		if (null!=taskUsers && taskUsers.size()>=1){
			String lastUserId = receivers[receivers.length-1];
			String receiver = "";
			// Appends a comma after every id except the one equal to the last, which works because
			// set elements are unique; {"a","b","c"} gives "a,b,c". An empty set gives null.
			for(String userId : receivers){
				if(!userId.equals(lastUserId)){
					receiver = receiver+userId+",";
				}else{
					receiver = receiver+userId;
				}
			}
			return receiver;
		}else {
			return null;
		}
	}

	/**
	 * 构建消息发送所需要的基础数据
	 * @param msgContent
	 * @param msgTitle
	 * @return
	 */
	private Map<String, Object> buildBaseDataMap(String msgContent,String msgTitle) {

		// Holds only msgtype, subject and content; sendMsg adds channel and receiver per request.
		Map<String, Object> dataMap = new HashMap<String, Object>();

		//消息类型
		String msgtype = ConfigUtil.getProperties("msg.msgtype");
		dataMap.put("msgtype",msgtype);

		//消息标题
		dataMap.put("subject",msgTitle);

		//消息内容
		dataMap.put("content",msgContent);
		return dataMap;
	}

	/**
	 * 获得渠道编号
	 * @return
	 */
	private List<String> getChannelCode(){

		List<String> channelCodeList = new ArrayList<String>();

		String emailChannelCode = ConfigUtil.getProperties("email.msgChannelCode");
		String smsChannelCode = ConfigUtil.getProperties("sms.msgChannelCode");
		String sysChannelCode = ConfigUtil.getProperties("sys.msgChannelCode");

		// A blank or missing channel code leaves that channel out, so it gets no request at all.
		if(StringUtils.isNotBlank(emailChannelCode)){
			channelCodeList.add(emailChannelCode);
		}

		if(StringUtils.isNotBlank(smsChannelCode)){
			channelCodeList.add(smsChannelCode);
		}
		if(StringUtils.isNotBlank(sysChannelCode)){
			channelCodeList.add(sysChannelCode);
		}

		return channelCodeList;
	}


}
