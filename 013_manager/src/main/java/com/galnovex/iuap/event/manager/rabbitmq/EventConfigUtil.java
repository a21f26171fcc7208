/*
 * Holds the event center's settings and routing data in static state for the RabbitMQ layer.
 * Settings come from a properties file that is loaded once, with built-in defaults for a few keys.
 * Routing data comes from a timer that POSTs this node's cluster code to the event manager URL
 * each minute and replaces six static lookup fields with the JSON reply. Loading the class builds
 * the single instance, and its constructor starts that timer, so the lookup getters return null
 * until the first fetch succeeds. Producer and consumer implementations are created by reflection
 * from class names found in the settings.
 */
package com.galnovex.iuap.event.manager.rabbitmq;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.event.BusinessEvent;
import com.galnovex.iuap.event.manager.exception.BusinessException;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import net.sf.json.JSONArray;
import net.sf.json.JSONSerializer;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventConfigUtil {
	
	/**
	 * Maps sourceID+eventType to the queue names that ProducerRabbitmqImpl publishes to. It is
	 * null until the first refresh.
	 */
	private static volatile Map<String, String[]> nodeMap = null;
	
	private static volatile Map<String, String[]> listenerMap = null;

	/**
	 * Keyed by sourceID+eventType+node code, unlike nodeMap and listenerMap, which leave out the
	 * node code.
	 */
	private static volatile Map<String, String[]> urlMap = null;

	private static volatile Map<String, String> nodeAndKeyMap = null;

	private static volatile Map<String, String> nodeAndClientKeyMap = null;
	
	private static volatile String[] allNodeArray = null;

	/**
	 * Property keys are read through getPropertie. Only six of them have defaults, set in the
	 * constructor, so a blank value for any other key throws.
	 */
	public static final String MQ_ISLOCAL = "mq.isLocal";
	
	public static final String MQ_ADDRESS = "mq.address";
	
	public static final String MQ_MAXTOTAL = "mq.maxtotal";
	
	public static final String MQ_MAXWAIT = "mq.maxwait";
	
	public static final String MQ_MAXIDLE = "mq.maxidle";
	
	public static final String MQ_MINIDLE = "mq.minidle";

	public static final String MQ_SOFTMINEVICTABLEIDLETIMEMILLIS = "mq.softminevictableidletimemillis";
	
	public static final String TIMEBETWEENEVICTABLEIDLETIMEMILLIS = "mq.timebetweenevictionrunsmillis";
	
	public static final String MQ_USERNAME = "mq.username";
	
	public static final String MQ_PASSWORD = "mq.password";

	public static final String MQ_DURABLE = "mq.durable";
	
	public static final String MQ_CUSTOMER_NUM = "mq.customerNum";
	
	public static final String MSG_CUSTOMER = "msg.customer";
	
	public static final String MSG_PRODUCER = "msg.producer";
	
	/**
	 * 节点编码，请求配置信息时作为nodeCode参数发送
	 */
	public static final String MSG_CLUSTER_CODE = "msg.clusterCode";
	
	public static final String EVENT_MANAGER_URL ="event.manager.url";
	
	/**
	 * Volatile so the double-checked locking in getProducer never hands out a reference to a
	 * half-built producer.
	 */
	private volatile IProducer producer;
	
	/**
	 * Timer threads are non-daemon by default. The first fetch runs after 1 s and then every 60 s
	 * at a fixed rate. A null result, from an error or a failed fetch, keeps the previous data, as
	 * does a reply that can't be read; the timer goes on either way.
	 */
	private void initTimer() {
		Timer timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				String result = null;
				try {
					result = getRequestResult();
				} catch ( BusinessException e) {
					logger.error(e.getMessage(), e);
				}
				logger.debug("Receive new config info:"+result);
				if (result != null) {
					try {
						refreshData(result);
					} catch (RuntimeException e) {
						logger.error("parse config data error", e);
					}
				}
			}
		}, 1000, 60000);
	}
	
	private String getRequestResult() throws BusinessException {
		// Both calls throw BusinessException when the value is blank. event.manager.url has no
		// default, so it must be configured, or every timer run fails and only logs.
		String nodeCode = getPropertie(MSG_CLUSTER_CODE);
		String registrUrl = getPropertie(EVENT_MANAGER_URL);
		// 请求参数
		DataOutputStream dos = null;
		OutputStream os = null;
		InputStream is = null;
		String reqeustData = "nodeCode="+nodeCode;
		try {
			URL preUrl = new URL(registrUrl);
			URLConnection uc = preUrl.openConnection();
			uc.setDoOutput(true);
			uc.setUseCaches(false);
			uc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			byte[] body = reqeustData.getBytes("UTF-8");
			// The length is the count of UTF-8 bytes, which is the number of bytes actually
			// written.
			uc.setRequestProperty("Content-Length", String.valueOf(body.length));
			// The cast requires an http or https URL.
			HttpURLConnection hc = (HttpURLConnection) uc;
			hc.setRequestMethod("POST");
			os = hc.getOutputStream();
			dos = new DataOutputStream(os);
			dos.write(body);
			dos.flush();
			is = hc.getInputStream();
			StringBuilder responseBody = new StringBuilder();
			int ch;
			// Reads one byte per call and appends each byte as one char.
			while ((ch = is.read()) != -1) {
				responseBody.append(String.valueOf((char) ch));
			}
			return responseBody.toString();
		} catch (IOException e) {
			eventUtil.logger.error(e.getMessage(), e);
		} finally {
			// Runs on success and on failure. A failed close is logged so it cannot replace the
			// return value.
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					logger.error("获取配置信息，关闭流", e);
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					logger.error("获取配置信息，关闭流", e);
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					logger.error("获取配置信息，关闭流", e);
				}
			}
		}
		return null;
	}
	
	public static String getPropertie(String key) throws BusinessException {
		Properties properties = eventUtil.getConfig();
		String value = properties.getProperty(key);
		// Blank covers a missing key, an empty value and a whitespace-only value. For example, an
		// unset mq.customerNum gives "1" from defaultMap.
		if (StringUtils.isBlank(value)) {
			value = eventUtil.defaultMap.get(key);
			if (!StringUtils.isBlank(value)) {
				return value;
			}
			throw new BusinessException(key + "未配置，请检查配置文件");
		} else {
			return value;
		}
	}
	
	public static ICustomer getCustomer() throws BusinessException {
		// Builds a new consumer on every call. Unlike getProducer, it does not cache the instance.
		return (ICustomer)getInstance(getPropertie(MSG_CUSTOMER));
	}
	
	public static IProducer getProducer() throws BusinessException {
		// Double-checked: the lock is taken only while the producer is still null, so concurrent
		// first callers share one instance.
		if (eventUtil.producer == null) {
			synchronized (EventConfigUtil.class) {
				if (eventUtil.producer == null) {
					IProducer producerImpl = (IProducer) getInstance(getPropertie(MSG_PRODUCER));
					eventUtil.producer = producerImpl;
				}
			}
		}
		return eventUtil.producer;
	}
	
	public static String[] getCustomers(BusinessEvent businessEvent) {
		// Returns null both before the first refresh and when no entry matches the event.
		return nodeMap==null?null:nodeMap.get(getKey(businessEvent));
	}
	
	private static String getKey(BusinessEvent businessEvent) {
		// Plain concatenation with no separator. For example, sourceID "A" and eventType "B" give
		// the key "AB".
		return businessEvent.getSourceID()+businessEvent.getEventType();
	}
	
	private static String getUniqueKey(BusinessEvent businessEvent, String node_code) {
		return businessEvent.getSourceID()+businessEvent.getEventType()+node_code;
	}
	
	public static String[] getPlugins(BusinessEvent businessEvent) {
		return listenerMap == null?null:listenerMap.get(getKey(businessEvent));
	}

	public static String[] getRequestUrls(BusinessEvent businessEvent, String node_code) {
		return urlMap==null?null:urlMap.get(getUniqueKey(businessEvent, node_code));
	}

	public static String getKey(String node_code) {
		return nodeAndKeyMap==null?null:nodeAndKeyMap.get(node_code);
	}

	public static String getClientKey(String node_code) {
		return nodeAndClientKeyMap == null ? null : nodeAndClientKeyMap.get(node_code);
	}
	
	public static String[] getAllNode() {
		return allNodeArray;
	}

	private static Object getInstance(String className) throws BusinessException{
		try {
			// The class needs a public no-argument constructor. The three reflective failures are
			// each wrapped in BusinessException.
			return Class.forName(className).newInstance();
		}catch (InstantiationException e) {
			throw new BusinessException(e.getMessage(),e);
		} catch (IllegalAccessException e) {
			throw new BusinessException(e.getMessage(),e);
		} catch (ClassNotFoundException e) {
			throw new BusinessException(e.getMessage(),e);
		}
	}
	
	/**
	 * Created during class initialization, after the static null fields above. Instance fields
	 * such as logger and defaultMap are set before the constructor body calls initTimer.
	 */
	private static EventConfigUtil eventUtil = new EventConfigUtil();
	
	private Logger logger = LoggerFactory.getLogger(EventConfigUtil.class);
	
	private volatile Properties prop;
	
	private Map<String,String> defaultMap = new HashMap<String,String>();
	
	private Properties getConfig() throws BusinessException {
		if (prop == null) {
			// prop is assigned only after the load finishes, so other threads never see a
			// half-filled Properties. After a failure prop stays null and the next call tries
			// again.
			synchronized (eventUtil) {
				if (prop == null) {
					Properties loaded = new Properties();
					// Lookup order: JVM system property, then an environment variable with the
					// same name, then the classpath resource.
					String filePath = System.getProperty("eventcenter-mqConfig-filePath");
					if (filePath == null) {// 取自环境变量
						filePath = System.getenv().get("eventcenter-mqConfig-filePath");
					}
					if (filePath == null) {
						try (InputStream in = EventConfigUtil.class.getResourceAsStream("/eventcenterConfig.properties")) {
							loaded.load(in);
						} catch (IOException e) {
							logger.error(e.getMessage(), e);
							throw new BusinessException("未找到配置文件:eventcenterConfig.properties");
						}
					} else {
						try (InputStream in = new FileInputStream(filePath)) {
							loaded.load(in);
						} catch (IOException e) {
							logger.error(e.getMessage(), e);
							throw new BusinessException("未找到配置文件"+filePath);
						}
					}
					prop = loaded;
				}
			}
		}
		return prop;
	}
	private  EventConfigUtil(){
		defaultMap.put(MQ_ISLOCAL, "true");
		defaultMap.put(MQ_DURABLE, "true");
		defaultMap.put(MQ_CUSTOMER_NUM, "1");
		defaultMap.put(MSG_CUSTOMER, "com.galnovex.iuap.event.manager.rabbitmq.CustomerRabbitmqImpl");
		defaultMap.put(MSG_PRODUCER, "com.galnovex.iuap.event.manager.rabbitmq.ProducerRabbitmqImpl");
		defaultMap.put(MSG_CLUSTER_CODE, "ANONYMOUS_CLUSTER");
		initTimer();
	}
	
	private void refreshData(String data) {
		JSONObject topData = JSONObject.parseObject(data);
		// getBoolean returns a Boolean, so a reply without a success flag throws
		// NullPointerException on unboxing. The timer's catch logs that error.
		boolean success = topData.getBoolean("success");
		if (!success) {
			logger.error("parse config data, success flag is fail");
			return;
		}
		// Each field gets a freshly built map through a volatile write. The fields are assigned
		// one after another, so a reader between two assignments can see new and old data side by
		// side.
		nodeMap = convert(topData.getString("node"));
		listenerMap = convert(topData.getString("event"));
		urlMap = convert(topData.getString("url"));
		nodeAndKeyMap = convertToStringMap(topData.getString("nodeAndKey"));
		nodeAndClientKeyMap = convertToStringMap(topData.getString("nodeAndClientKey"));
		allNodeArray = convertToStringArray(topData.getString("allNode"));
	}
	
	private Map<String, String[]> convert(String data) {
		@SuppressWarnings("unchecked")
		Map<String, Object> resultMap = JSONObject.parseObject(data, HashMap.class);
		Iterator<String> it = resultMap.keySet().iterator();
		Map<String, String[]> result = new HashMap<String, String[]>();
		while (it.hasNext()) {
			String key = it.next();
			Object value = resultMap.get(key);
			// A JSON null becomes an empty array instead of a null entry.
			if (value == null) {
				result.put(key, new String[0]);
				continue;
			}
			// Each value is serialized back to JSON and re-read as String[]. For example,
			// {"s1e1":["q1","q2"]} maps "s1e1" to {"q1","q2"}.
			result.put(key,
					JSONObject.parseObject(JSONObject.toJSONString(value), String[].class));
		}
		return result;
	}

	
	
	private Map<String, String> convertToStringMap(String data) {
		@SuppressWarnings("unchecked")
		Map<String, Object> resultMap = JSONObject.parseObject(data, HashMap.class);
		Iterator<String> it = resultMap.keySet().iterator();
		Map<String, String> result = new HashMap<String, String>();
		while (it.hasNext()) {
			String key = it.next();
			Object value = resultMap.get(key);
			// A JSON null becomes an empty string here.
			if (value == null) {
				result.put(key, new String());
				continue;
			}
			result.put(key,
					JSONObject.parseObject(JSONObject.toJSONString(value), String.class));
		}
		return result;
	}

	private String[] convertToStringArray(String data) {
		// Uses json-lib rather than fastjson. The reply's allNode field must be a JSON array.
		JSONArray jsonArray = (JSONArray) JSONSerializer.toJSON(data);
		String[] listArray = (String[]) jsonArray.toArray(new String[0]);
		return listArray;
	}

}
