/*
 * Holds the dispatch server's shared constants, grouped as follows. Trigger type names and keys
 * read from task and recall config maps. Recall transport types and the option keys each one
 * reads. Configuration property names, which are the dotted strings. Response message keys and
 * message-push settings. The class has only static final fields and no behaviour.
 */
package com.galnovex.iuap.dispatch.server.common;

public class Contants {
	
	public static final String TRIGGER_TYPE_CRON = "CronTrigger";
	public static final String TRIGGER_TYPE_SIMPLE = "SimpleTrigger";
	public static final String TASK_CONFIG = "taskConfig";
	public static final String RECALL_CONFIG = "recallConfig";
	public static final String REPLACE_FLAG = "replace";
	
	/**
	 * Key names used inside a recall config; the OPTION_ ones are named as entries of its option
	 * part.
	 */
	public static final String RECAL_CONFIG_OPTION = "option";
	public static final String RECAL_CONFIG_OPTION_RECALLTYPE ="recallType";
	public static final String RECAL_CONFIG_DATA = "data";
	public static final String RECAL_CONFIG_OPTION_CLASSNAME="className";
	
	//config
	public static final String  TASK_CONFIG_TRIGGERTYPE = "triggerType";
	/**
	 * The constant names and their values differ: TASK_CONFIG_JOBNAME is the key jobCode and
	 * TASK_CONFIG_GROUPNAME is groupCode.
	 */
	public static final String  TASK_CONFIG_JOBNAME = "jobCode";
	public static final String  TASK_CONFIG_GROUPNAME = "groupCode";
	public static final String  TASK_CONFIG_CRONEXPRESS = "cronExpress";
	public static final String  TASK_CONFIG_PRIORITY = "priority";
	
	
	public static final String SUCCESS_MSG = "SUCCESS";
	public static final String FAIL_MSG = "FAIL";
	
	// 回调方式
	public final static String RECALL_TYPE_SOCKET = "SOCKET";
	public final static String RECALL_TYPE_HTTP = "HTTP";
	public final static String RECALL_TYPE_OTHER = "OTHER";
	
	/**
	 * Dotted strings such as these are configuration property names, unlike the bare keys used
	 * inside config maps.
	 */
	public static final String RECALL_TYPE = "dispatch.recall.type";
	public static final String RECALL_OTHER_CLASSNAME = "dispatch.server.other.classname";
	
	public static final String SERVER_SOCKET_PORT="dispatch.socket.port";
	
	// option 解析
	public final static String RECALL_HTTP_OPTION_URL = "url";
	public final static String RECALL_SOCKET_OPTION_PORT = "port";
	public final static String RECALL_SOCKET_OPTION_HOST="host";
	public final static String RECALL_SOCKET_OPTION_CLASSNAME="className";
	

	public static final String SOCKET_SERVER_START_FLAG="dispatch.server.socket.start";
	
	public static final String OPT_JOB_NAME="jobName";
	public static final String OPT_GROUP_NAME="groupName";
	
	public static final String MESSAGE_SUCCESS="success";
	public static final String MESSAGE_ERROR="error";
	public static final String MESSAGE_RESULT_VALUE ="resultValue";
	
	//消息推送相关
	public static final String MSG_SERVER_ADDRESS="dispatch.msg.address";
	
	/**
	 * Int flags for message push: 1 means yes, 0 means no.
	 */
	public static final int MSG_PUSH_Y =1;
	public static final int MSG_PUSH_N =0;
	
	/**
	 * Splits or joins a comma-separated list of channels.
	 */
	public static final String MSG_CHANNEL_SEPARATOR =",";
	
	//各个消息类别的channelcode
	public static final String MSG_EMAIL_CHANNELCODE ="email.msgChannelCode";
	public static final String MSG_SMS_CHANNELCODE ="sms.msgChannelCode";
	public static final String MSG_SYS_CHANNELCODE ="sys.msgChannelCode";
	
	public static final String MSG_MSGTYPE ="msg.msgtype";
	
}
