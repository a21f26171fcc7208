/*
 * Retries every stored failed delivery. Each record's content is deserialized, and the receiving
 * URLs and signing key for its node are looked up. The event is then POSTed to the first URL,
 * signed when a key is set. A reply whose success field is the text "true" deletes the record. Any
 * other outcome increments try_times and stamps ts with the current time, including no URL, an
 * HTTP error or a reply that is not JSON.
 */
package com.galnovex.iuap.event.manager.service.impl;

import com.galnovex.iuap.event.BusinessEvent;
import com.galnovex.iuap.event.manager.entity.EventRecord;
import com.galnovex.iuap.event.manager.mybatis.mappers.EventRecordMapper;
import com.galnovex.iuap.event.manager.rabbitmq.CustomerRabbitmqTask;
import com.galnovex.iuap.event.manager.rabbitmq.EventConfigUtil;
import com.galnovex.iuap.event.manager.sign.HttpRequestUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jettison.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 重发发送失败的事件: 成功的删除记录, 仍失败的重试次数加一
 */
@Service
public class EventRecordService {

	private static final Logger logger = LoggerFactory.getLogger(EventRecordService.class);

	@Autowired
	private EventRecordMapper eventRecordMapper;

	public void sendFailureMessage() {
		for (EventRecord record : eventRecordMapper.queryAllEventRecord()) {
			BusinessEvent businessEvent;
			try {
				businessEvent = CustomerRabbitmqTask.readEvent(record.getEvent_content());
			} catch (RuntimeException e) {
				logger.error("deserialize event error, record " + record, e);
				// A record that cannot be read is left as it is, so it comes back on every run
				// without its try count growing.
				continue;
			}
			String[] urls = EventConfigUtil.getRequestUrls(businessEvent, record.getNode_code());
			String key = EventConfigUtil.getKey(record.getNode_code());
			boolean success = false;
			if (urls != null && urls.length > 0) {
				try {
					// Only urls[0] is tried; an empty key selects the unsigned post.
					String returnMsg = StringUtils.isEmpty(key) ? HttpRequestUtil.doPostRequest(businessEvent, urls[0])
							: HttpRequestUtil.doSignPostRequest(businessEvent, urls[0], key, record.getNode_code());
					success = "true".equals(new JSONObject(returnMsg).getString("success"));
				} catch (Exception e) {
					logger.error("resend event error, record " + record, e);
				}
			}
			if (success) {
				eventRecordMapper.delete(record.getId());
			} else {
				record.setTry_times(record.getTry_times() + 1);
				record.setTs(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				eventRecordMapper.update(record);
			}
		}
	}
}
