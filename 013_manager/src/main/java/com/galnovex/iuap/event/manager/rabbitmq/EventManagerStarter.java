package com.galnovex.iuap.event.manager.rabbitmq;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Starts the event manager's background parts once the program answers at event.manager.url: the
 * routing refresh of EventConfigUtil, then, when the routing has arrived, the queue consumers and the
 * resend task of failed events.
 */
public class EventManagerStarter {

	private static final Logger logger = LoggerFactory.getLogger(EventManagerStarter.class);

	@Autowired
	private EventRecordCallTask eventRecordCallTask;

	public void start() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(managerUrl());
					while (!answers(url)) {
						Thread.sleep(1000);
					}
					// the first call loads EventConfigUtil, whose timer fetches the routing after 1 s
					while (EventConfigUtil.getAllNode() == null) {
						Thread.sleep(1000);
					}
					EventConfigUtil.getCustomer().startListener();
					eventRecordCallTask.startListener();
					logger.info("event manager: consumers and resend task started");
				} catch (Exception e) {
					logger.error("event manager: background parts not started", e);
				}
			}
		}, "event-manager-starter");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * event.manager.url read from the file EventConfigUtil reads, without loading EventConfigUtil: its
	 * timer starts when the class loads, and its first fetch should find the program answering.
	 */
	private static String managerUrl() throws Exception {
		String path = System.getProperty("eventcenter-mqConfig-filePath");
		if (path == null) {
			path = System.getenv().get("eventcenter-mqConfig-filePath");
		}
		InputStream in = path == null ? EventManagerStarter.class.getResourceAsStream("/eventcenterConfig.properties")
				: new FileInputStream(path);
		try {
			Properties properties = new Properties();
			properties.load(in);
			return properties.getProperty(EventConfigUtil.EVENT_MANAGER_URL);
		} finally {
			in.close();
		}
	}

	private static boolean answers(URL url) {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(url.getHost(), url.getPort() < 0 ? url.getDefaultPort() : url.getPort()), 1000);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
				// nothing to close
			}
		}
	}
}
