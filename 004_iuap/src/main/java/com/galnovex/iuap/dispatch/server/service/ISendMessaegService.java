package com.galnovex.iuap.dispatch.server.service;

import java.io.IOException;

/**
 * 短信和邮箱发送接口
 */
public interface ISendMessaegService {

	/**
	 * 任务调度异常短信和邮箱发送
	 * @throws IOException 
	 */
	public void sendMsg(String taskid,String msgContent,String msgTitle) throws IOException;
}
