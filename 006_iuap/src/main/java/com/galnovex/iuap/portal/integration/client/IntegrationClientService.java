/*
 * Client for the portal integration server that exchanges a login ticket for user data and looks
 * up a user's credential record. getTicketResponse and getCredentialResponse each build a GET URL
 * from ConfigFacade values, call HttpUtil and parse the JSON reply into a raw Map. Both return
 * null when the call throws IOException. getPrincipal reads the user code and attributes out of a
 * ticket Map, so it runs after getTicketResponse. The optional syscode chosen at construction
 * selects which set of configuration keys is read.
 */
package com.galnovex.iuap.portal.integration.client;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.galnovex.iuap.portal.integration.client.conf.ConfigFacade;
import com.galnovex.iuap.portal.integration.client.util.Assert;
import com.galnovex.iuap.portal.integration.client.util.HashUtil;
import com.galnovex.iuap.portal.integration.client.util.HttpUtil;
import com.galnovex.iuap.portal.integration.client.www.IntegrationPrincipal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 门户集成客户端的核心服务接口<br>
 * 当前的客户端包含：<br>
 * 1、根据令牌号获取用户信息接口<br>
 *
 * */
public class IntegrationClientService implements IntegrationConst {

    private static Logger log = LoggerFactory.getLogger(IntegrationClientService.class);
    private static final String ATTRIBUTES_KEY = "attributes";
    private static final String USERCODE = "usercode";

    //多系统集成时区分不同系统的配置文件
    private String syscode;

    /**
     * Each configuration key then gets a dot and this value appended, e.g. syscode crm reads
     * system.server.crm instead of system.server.
     */
    public IntegrationClientService(String syscode) {
    	this.syscode=syscode;
    }

    /**
     * Leaves syscode null, so the plain configuration keys are read.
     */
    public IntegrationClientService() {
    }
    
    /**
     * @see 根据令牌号获取令牌响应结果
     * @param ticket
     * @return
     */
    public Map getTicketResponse(String ticket) {
    	String server = SERVER;
        String sys_code = SYSTEM_CODE;
        String secret_key = SECRET_KEY;
        if(syscode!=null) {
        	server = server + "." + syscode;
        	sys_code = sys_code + "." + syscode;
        	secret_key = secret_key + "." + syscode;
        }
        ConfigFacade cf = ConfigFacade.getIns();
        String url = cf.getConfig(server) + INTEGRATION_TICKET_PATH;
        String code = cf.getConfig(sys_code);
        String secretkey = cf.getConfig(secret_key);
        // Only the ticket is signed, using the selected system's secret key.
        String encryTicket = sign(ticket, secretkey);
        // The ticket is URL-encoded so characters such as space or & cannot break the query, e.g.
        // a b&c becomes a+b%26c.
        String parameters = "?ticket="+encode(ticket)+"&code="+code+"&encryTicket="+encryTicket;
        try {
            String resp = HttpUtil.get(url + parameters);
            // The anonymous TypeReference subclass gives fastjson the target type, and the result
            // is an untyped Map.
            Map map = JSONObject.parseObject(resp,new TypeReference<Map>(){});
            return map;
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * @see 根据登录令牌响应结果获取用户的安全凭证
     * @param integrationTicket
     * @return
     */
    @SuppressWarnings("unchecked")
	public IntegrationPrincipal getPrincipal(Map integrationTicket) {
        Assert.notEmpty(integrationTicket, "令牌错误!");
        //获取用户登录名称
        String name = (String) integrationTicket.get(USERCODE);
        //获取用户属性信息
        Map<String, String> attributes = (Map<String, String>) integrationTicket.get(ATTRIBUTES_KEY);
        // name comes from the usercode key and attributes from the attributes key. A missing key
        // gives null, which is passed into the principal unchanged. Values of other types make the
        // casts throw ClassCastException.
        IntegrationPrincipal principal = new IntegrationPrincipal(name, attributes);
        return principal;
    }

    private String sign(String ticket, String secretkey) {
        return HashUtil.hash(ticket, secretkey);
    }

    /**
     * Builds the URL the same way as getTicketResponse but against the credential path. No secret
     * key is read and nothing is signed; only code and the URL-encoded userCode are sent.
     */
    public Map getCredentialResponse(String userCode, String systemCode) {
    	String server = SERVER;
        String sys_code = SYSTEM_CODE;
        if(syscode!=null) {
        	server = server + "." + syscode;
        	sys_code = sys_code + "." + syscode;
        }
    	ConfigFacade cf = ConfigFacade.getIns();
        String url = cf.getConfig(server) + INTEGRATION_CREDENTIAL_PATH;
        String code = cf.getConfig(sys_code);
        String parameters = "?code="+code+"&userCode="+encode(userCode);
        try {
            String resp = HttpUtil.get(url + parameters);
            Map map = JSONObject.parseObject(resp,new TypeReference<Map>(){});
            return map;
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    // 对查询参数值做URL编码，null保持原样
    private static String encode(String value) {
        // null is returned unchanged, so string concatenation puts the text null into the query.
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this fallback to the raw value is not expected to
            // run.
            return value;
        }
    }
}
