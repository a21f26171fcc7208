/*
 * Servlet filter that checks signed event requests before letting them through. For HTTP requests
 * it takes sign and appId from headers, falling back to parameters, and rejects the request with
 * 400 if either is null. Next it requires a numeric ts parameter no older than DEFAULT_EXPIRED.
 * Last, verifySign rebuilds the URL and post parameters into a SignProp and checks them with a
 * verifier chosen by the UAP.AUTH.ALG setting and keyed with the node key found by appId. Non-HTTP
 * requests pass unchecked.
 */
package com.galnovex.iuap.event.manager.filter;

import com.galnovex.iuap.event.manager.entity.EventNode;
import com.galnovex.iuap.event.manager.exception.BusinessException;
import com.galnovex.iuap.event.manager.service.IEventNodeService;
import com.galnovex.iuap.event.manager.sign.EventDigestVerifier;
import com.galnovex.iuap.event.manager.sign.EventSignConfigUtil;
import com.galnovex.iuap.event.manager.utils.SpringContextUtil;
import com.galnovex.iuap.security.rest.api.Verifier;
import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.security.rest.factory.ServerVerifyFactory;
import com.galnovex.iuap.security.rest.rsa.server.RSAServerVerfier;
import com.galnovex.iuap.security.rest.utils.PostParamsHelper;
import com.galnovex.iuap.security.rest.utils.SignPropGenerator;

import java.io.IOException;
import java.net.MalformedURLException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 验签处理
 */
public class SendEventMsgSecurityFilter implements Filter {
    /**
     * Allowed age of ts in milliseconds: 3,000,000 ms is 50 minutes.
     */
    private static final long DEFAULT_EXPIRED = 3000000L;
    private Logger logger = LoggerFactory.getLogger(SendEventMsgSecurityFilter.class);
    
    public void destroy() {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain)
	    throws IOException, ServletException {
	
	if (request instanceof HttpServletRequest) {
	    HttpServletRequest httpReq = (HttpServletRequest) request;
	    String sign = httpReq.getHeader("sign");
		String appid = httpReq.getHeader("appId");
		// The header wins. An empty or missing header falls back to the request parameter.
		if (StringUtils.isEmpty(sign)) {
			sign = httpReq.getParameter("sign");
		}
		if (StringUtils.isEmpty(appid)) {
			appid = httpReq.getParameter("appId");
		}
		// Only null is rejected here. An empty sign or appId passes this check but makes
		// verifySign return false, so the request still gets a 400.
		if (sign == null || appid == null) {

			HttpServletResponse rp = (HttpServletResponse) response;

		    	rp.setStatus(400);
			rp.addHeader("Send event message validate error", " 400 , method not allowed, please check called paramaters !");
			rp.getWriter().write("Method not allowed, please check called paramaters !");

			return;
		}
		
				
		String ts = httpReq.getParameter("ts");		
		long sendTs = -1L;
		// isNumeric rejects signs and decimal points, so "-5" or "1.5" leaves sendTs at -1. A
		// digit string too long for a long throws and is also mapped to -1.
		if(StringUtils.isNotEmpty(ts) && StringUtils.isNumeric(ts)){
		    try {
			sendTs = Long.parseLong(ts);
		    } catch (NumberFormatException e) {
			sendTs = -1L;
		    }
		}
		// Example: with now at 10,000,000 and ts at 6,000,000 the age is 4,000,000 ms, more than
		// 3,000,000, so the request is rejected. A ts later than now gives a negative age and
		// passes.
		if (sendTs < 0 || System.currentTimeMillis() - sendTs > DEFAULT_EXPIRED ){
			HttpServletResponse resp = (HttpServletResponse) response;
			resp.setStatus(400);
		    	resp.addHeader("send message validate error", " 400 ,请求超时");
		    	resp.getWriter().write(" over time");
		    	return;
		}
		

	   
	    // The signature check runs only after the cheaper presence and time checks have passed.
	    boolean passed = verifySign(httpReq);

	    if (!passed) {

		HttpServletResponse rp = (HttpServletResponse) response;

		    if (!passed) {
			rp.setStatus(400);
			rp.addHeader("Send event message validate error", " 400 , method not allowed, please check called paramaters !");

			rp.getWriter().write("Method not allowed, please check called paramaters !");
			return;
		    }
		}

	}

	// Reached by non-HTTP requests and by HTTP requests that passed all three checks.
	filterChain.doFilter(request, response);

    }
    
    /**
     * Reads sign and appId again with the same header-then-parameter fallback. Any failure becomes
     * false rather than an exception.
     */
    private boolean verifySign(HttpServletRequest httpReq){
	
	String sign  = httpReq.getHeader("sign");
	String appid = httpReq.getHeader("appId");
	if (StringUtils.isEmpty(sign)) {
		 sign  = httpReq.getParameter("sign");
	}
	
	if (StringUtils.isEmpty(appid)) {
		appid = httpReq.getParameter("appId");
	}		
		
	
	if (StringUtils.isEmpty(sign) || StringUtils.isEmpty(appid)) {
	    return false;
	}

	try {

	    String url = httpReq.getRequestURL().toString();

	    if (StringUtils.isNotBlank(httpReq.getQueryString()))
		url += "?" + httpReq.getQueryString();

	    String paramterStr = PostParamsHelper.genParamsStrByReqeust(httpReq);

	    SignProp prop = SignPropGenerator.genSignProp(url);

	    // The post parameter string and content length are set only when the request yields a
	    // non-blank parameter string.
	    if (StringUtils.isNotBlank(paramterStr)) {
		prop.setPostParamsStr(paramterStr);
		prop.setContentLength(httpReq.getContentLength());
	    }
	    // A new factory is created per request, so the node key is looked up again for each
	    // request.
	    SendEVentMsgServerVirifyFactory factory = new SendEVentMsgServerVirifyFactory();
	    return factory.getVerifier(appid).verify(sign, prop);

	} catch (UAPSecurityException e) {
		logger.error(e.getMessage(),e);
	    return false;
	} catch (MalformedURLException e1) {
		logger.error(e1.getMessage(),e1);
	    return false;
	}

    }
    
    
    /**
     * Inner, non-static class, which lets it use the enclosing filter's logger.
     */
    class SendEVentMsgServerVirifyFactory extends ServerVerifyFactory {

    	/**
    	 * Looks up the node whose code equals appId and wraps its key as the credential secret,
    	 * with no third value.
    	 */
    	protected Credential genCredential(String appId) {
    		//1 根据appid查出秘钥
    		
    		IEventNodeService eventNodeService =  (IEventNodeService)SpringContextUtil.getBean("eventNodeServiceImpl");
    		EventNode eventNode = eventNodeService.queryEventNodeByCode(appId);
    		//2 生成Credential 并返回
    	    return new Credential(appId, eventNode.getKey(), null);
    	}
    	
    	public Verifier getVerifier(String appId) throws UAPSecurityException {
    		
    		try {
				// The setting is read on every call and compared case-sensitively: "HMAC" selects
				// the digest verifier, "RSA" the RSA verifier, and anything else throws.
				String signAlg = EventSignConfigUtil.getPropertie("UAP.AUTH.ALG");

				if("HMAC".equals(signAlg)){
					return new EventDigestVerifier(genCredential(appId));
				}else if("RSA".equals(signAlg)){
					return new RSAServerVerfier(genCredential(appId));
				}else{
					throw new UAPSecurityException("签名算法" + signAlg +"不匹配!");
				}
			} catch (BusinessException e) {
				logger.error(e.getMessage(),e);
				throw new UAPSecurityException("签名算法找不到!");
			}
    	}
        }
    

    public void init(FilterConfig arg0) throws ServletException {
    }

}
