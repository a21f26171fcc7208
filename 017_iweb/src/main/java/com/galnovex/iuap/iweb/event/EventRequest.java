package com.galnovex.iuap.iweb.event;

import com.galnovex.iuap.iweb.entity.DataTable;
import com.galnovex.iuap.iweb.event.run.Environment;
import com.galnovex.iuap.iweb.event.run.Event;

/**
 * EventRequest接口 事件请求
 * 
 * 事件请求包括事件请求对象、环境信息对象和前台传入数据集的相关操作。
 */
public interface EventRequest {
	/**
	 * 获取事件请求对象
	 * 
	 * @return
	 */
	public Event getEvent();

	/**
	 * 获取环境信息对象
	 * 
	 * @return
	 */
	public Environment getEnvironment();

	/**
	 * 通过数据集id查询相关DataTable数据
	 * 
	 * @param id
	 * @return
	 */
	public DataTable getDataTable(String id);

	/**
	 * 获取当前请求中涉及所有的DataTable数据
	 * 
	 * @return
	 */
	public DataTable[] getDataTabless();
}
