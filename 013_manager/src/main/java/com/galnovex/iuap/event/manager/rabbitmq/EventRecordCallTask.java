/*
 * Retries failed event messages in the background: once startListener is called,
 * EventRecordService.sendFailureMessage runs after 1 s and then every 5 minutes.
 */
package com.galnovex.iuap.event.manager.rabbitmq;

import com.galnovex.iuap.event.manager.service.impl.EventRecordService;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EventRecordCallTask {
	
	protected final Logger logger = LoggerFactory.getLogger(EventRecordCallTask.class);
	@Autowired
	private EventRecordService eventRecordService;
	
	/**
	 * Each call creates a new Timer thread, so calling it twice runs two schedules at once.
	 */
	public void startListener(){
		Timer timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// Catching Exception keeps the schedule going, since an uncaught exception in a
				// TimerTask cancels its Timer.
				try {
					eventRecordService.sendFailureMessage();
				} catch (Exception e) {
					logger.error(e.getMessage(),e);
				}
			}
		}, 1000, 300000);
		
	}
	
}
