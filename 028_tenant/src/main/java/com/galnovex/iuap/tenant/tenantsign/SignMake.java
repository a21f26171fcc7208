/*
 * Builds signed request URLs for the tenant client by appending a timestamp and the username and
 * appId read from a credential properties file, then signing. Each public entry point normalizes
 * the URL so it ends with "?" or "&" and passes it to genator for the user fields. It then builds
 * a SignProp from the result and signs it with the signer from TenantClientSignFactory for the
 * "tenant" prefix. The properties file is loaded lazily, only once, into a shared static field.
 */
package com.galnovex.iuap.tenant.tenantsign;

import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.utils.PostParamsHelper;
import com.galnovex.iuap.security.rest.utils.SignPropGenerator;
import com.galnovex.iuap.tenant.utils.TenantClientSignFactory;
import com.galnovex.iuap.tenant.utils.TenantSdkPropertyUtil;
import com.galnovex.uap.msg.sign.SignEntity;
import com.galnovex.uap.msg.utils.RestAPIUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 签名生成器
 */
public class SignMake {
	private static Logger log = LoggerFactory.getLogger(SignMake.class);
	/**
	 * Holds the credential properties. It is volatile so that the double-checked load in loadFiles
	 * publishes a fully loaded object to other threads.
	 */
	private static volatile Properties properties;
	public static String SIGNPOST = "POST";// POST请求类型
	public static String SIGNGET = "GET";// GET请求类型
	public static String SIGNDELETE = "DELETE";// DELETE请求类型

	// 租户前缀
	public static final String PREFIX = "tenant";

	/**
	 * GET方法的签名
	 * @param reqURL 访问URL
	 * @return 带sign参数的URL
	 */
	public static String signURL(String reqURL){
		try {
			if(reqURL.contains("?")){
				reqURL += "&";
			}else{
				reqURL += "?";
			}
			reqURL = genator(reqURL);
			SignProp prop = SignPropGenerator.genSignProp(reqURL);
			String sign = TenantClientSignFactory.getSigner(PREFIX).sign(prop);
			// The sign parameter is appended only after signing, so it is not part of the signed
			// string. On any exception, the URL is returned as far as it was built, without sign.
			reqURL += "&sign="+sign;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return reqURL;
	}

	/**
	 * 生成SignEntity实体，实体内包含带用户信息的URL及签名
	 * @param reqURL 访问URL
	 * @param paramsMap 参数Map
	 * @param type 访问类型：SignMake.SIGNPOST、SignMake.SIGNGET、SignMake.SIGNDELETE
	 * @return 签名实体，出错时为null
	 */
	public static SignEntity signEntity(String reqURL,
			Map<String, ?> paramsMap,String type) {
		try {
			SignEntity signEntity = new SignEntity();
			if(reqURL.contains("?")){
				reqURL += "&";
			}else{
				reqURL += "?";
			}
			reqURL = genator(reqURL);
			SignProp prop = SignPropGenerator.genSignProp(reqURL);

			// The match is exact and case-sensitive. Only "POST" adds the body parameters and
			// content length to the signed data; any other type signs the URL alone.
			if(type.equals(SIGNPOST)){// POST请求
				prop.setPostParamsStr(PostParamsHelper
						.genParamsStrByMap(paramsMap));
				long length = RestAPIUtils.getContentLength(paramsMap);
				prop.setContentLength(length);
			}

			String sign = TenantClientSignFactory.getSigner(PREFIX).sign(prop);
			signEntity.setSignURL(reqURL);
			signEntity.setSign(sign);

			return signEntity;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return null;
	}

	/**
	 * 生成SignEntity实体，实体内包含带用户信息的URL及签名
	 * @param reqURL 访问URL
	 * @param json 参数：json字符串
	 * @return 签名实体，出错时为null
	 */
	public static SignEntity signEntity(String reqURL,
			String json) {
		try {
			SignEntity signEntity = new SignEntity();
			if(reqURL.contains("?")){
				reqURL += "&";
			}else{
				reqURL += "?";
			}
			reqURL = genator(reqURL);
			SignProp prop = SignPropGenerator.genSignProp(reqURL);

			// json参数本身不参与签名，只计算其长度
			prop.setPostParamsStr("");
			// The content length is the UTF-8 byte count, not the character count. For example,
			// {"a":"中"} has 9 characters but 11 bytes.
			long length = json.getBytes("UTF-8").length;
			prop.setContentLength(length);

			String sign = TenantClientSignFactory.getSigner(PREFIX).sign(prop);
			signEntity.setSignURL(reqURL);
			signEntity.setSign(sign);

			return signEntity;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return null;
	}

	/**
	 * 拼接用户信息：时间戳、用户名、appId
	 * @param requestPath 以?或&结尾的请求路径
	 * @return 拼接后的路径，appId为空时为null
	 */
	public static String genator(String requestPath) {
		String ts = System.currentTimeMillis() + "";
		try {
			// The file path comes from the unprefixed key "client.credential.path". An IOException
			// here is logged and not rethrown.
			loadFiles(TenantSdkPropertyUtil
					.getPropertyByKey("client.credential.path"));
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}

		requestPath += "ts=" + ts;// 时间戳

		String userName = properties.getProperty("username");
		if (StringUtils.isNotBlank(userName)) {
			requestPath += "&username=" + userName;// 用户名
		}
		// The appId is required. When it is blank, the method returns null instead of the partly
		// built path.
		String appId = (String) properties.get("appId");
		if (StringUtils.isNotBlank(appId)) {
			requestPath += "&appId=" + appId;
		}else{
			log.error("appId is empty");
			return null;
		}

		return requestPath;
	}

	private static void loadFiles(String path) throws IOException {
		// Double-checked locking means the file is read at most once. Later calls ignore the path,
		// even if it differs.
		if (properties == null) {
			synchronized (SignMake.class) {
				if (properties == null) {
					FileInputStream in = null;
					try {
						in = new FileInputStream(path);
						Properties loaded = new Properties();
						loaded.load(in);
						// The field is assigned only after load completes, so other threads never
						// see a half-filled Properties object.
						properties = loaded;
					} finally {
						if (in != null)
							in.close();
					}
				}
			}
		}
	}
}
