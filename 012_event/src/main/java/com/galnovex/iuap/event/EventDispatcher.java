/*
 * Sends a business event to a remote event service over HTTP. fireEvent builds the URL from the
 * configured domain and flattens the event into a form map, with userObject turned into a JSON
 * string. signAndPost then adds a timestamp, signs the URL and form with HMAC-SHA1, and posts them
 * with sign and appId headers. It returns the post's result, or null when credentials are missing
 * or signing fails.
 */
package com.galnovex.iuap.event;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.event.sign.DigestSigner;
import com.galnovex.iuap.event.util.EventSdkPropertyUtil;
import com.galnovex.iuap.security.rest.api.Signer;
import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.security.rest.utils.PostParamsHelper;
import com.galnovex.iuap.security.rest.utils.SignPropGenerator;
import com.galnovex.iuap.utils.HttpTookit;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventDispatcher {
	private static final String TAIL_URL="/event/eventmanager/sendEventMsg.do";
	private static final Logger logger = LoggerFactory.getLogger(EventDispatcher.class);
	
	public static String fireEvent(BusinessEvent businessEvent) {
		
		String domain=EventSdkPropertyUtil.getProperty("event.domain");
		String url=domain+TAIL_URL;
		Map<String,String> map = new HashMap<String,String>();
		map.put("sourceID", businessEvent.getSourceID());
		map.put("eventType", businessEvent.getEventType());
		map.put("tenantCode", businessEvent.getTenantCode());
		map.put("userObject",JSONObject.toJSONString(businessEvent.getUserObject()));
		map.put("uuid",businessEvent.getUuid());
		return signAndPost(url,map);
	};
	
	/**
	 * 签名并使用restful http方式提交
	 * @param url
	 * @param paramsMap
	 * @return
	 */
	private static String signAndPost(String url,Map<String,String> paramsMap){
		
		// The separator lets the timestamp join any existing query: "h/x.do" becomes "h/x.do?ts="
		// plus the current milliseconds, and "h/x.do?a=1" becomes "h/x.do?a=1&ts=" plus those
		// milliseconds.
		if(url.contains("?"))
			url+="&";
		else
			url+="?";
		//附加时间戳，参与签名
		url += "ts=" + System.currentTimeMillis();
		try {
			// The signature is built from the final URL including ts, and that same URL is posted,
			// so what is signed matches what is sent.
			SignProp signProp = SignPropGenerator.genSignProp(url);
			signProp.setPostParamsStr(PostParamsHelper.genParamsStrByMap(paramsMap));
			String appId=EventSdkPropertyUtil.getProperty("event.appId");
			String key = EventSdkPropertyUtil.getProperty("event.key");
			// Unless both appId and key are configured, nothing is posted and the method falls
			// through to return null.
			if(appId!=null&&key!=null)
			{
				Credential credential = new Credential(appId, key, null);
				Signer signer = new DigestSigner(credential);
				String sign = signer.sign(signProp);
				Map<String,String> headers = new LinkedHashMap<>();
				headers.put("sign", sign);
				headers.put("appId", appId);
				return HttpTookit.doPost(url,paramsMap,headers);	
			}
			
			
		} catch (MalformedURLException e) {
			logger.error(e.getMessage(), e);
		} catch (UAPSecurityException e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	} 
}
