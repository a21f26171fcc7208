/*
 * Fetches the model for a reference code from a remote reference service and returns it as a JSON
 * string. The registration for the code is looked up through the injected reference service. If
 * the registration carries a URL, the shared base home in RefPlatform is filled from the current
 * request when still unset and then prefixed to that URL. A POST to that URL plus
 * "getRefModelInfo" returns the model. checkRefServerURL has to run before the base home is read,
 * because it writes that shared static value.
 */
package iuap.ref.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnovex.iuap.iweb.exception.WebRuntimeException;

import iuap.ref.base.context.RefPlatform;
import iuap.ref.entity.UIrefEntity;
import iuap.ref.sdk.refmodel.vo.RefViewModelVO;
import iuap.ref.service.inf.IUIrefService;
import iuap.uitemplate.base.context.Platform;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Service
public class WebRefModelUtil {

    //转换json对象
    private ObjectMapper objectMapper = new ObjectMapper();
    @Autowired
    private RestTemplate template;

    @Autowired
    @Qualifier(value = "UIrefServiceImpl")
    private IUIrefService iUIrefService;

    /**
     * 获取解析服务上响应的参照信息。
     *
     * @param refCode 参照编码
     * @param refViewModel 参照请求数据网格视图VO
     * @return  参照数据网格视图VO的JSON字符串
     */
    public String getRefModel(String refCode, RefViewModelVO refViewModel){
        RequestAttributes attrs = RequestContextHolder.getRequestAttributes();
        // Null when no request is bound to the current thread.
        HttpServletRequest request = attrs == null ? null : ((ServletRequestAttributes) attrs).getRequest();
        // Returned unchanged when any step throws, so callers get an empty string instead of an
        // exception.
        String refmodelview = "";
        RefViewModelVO refModel;
        try {
            //当前参照注册微服务的URL
            UIrefEntity refEntity = iUIrefService.queryRefModelByCode(refCode);
            if(refEntity == null){
                throw new WebRuntimeException("没有找到参照注册信息!refCode="+refCode);
            }
            String refRestUrl = refEntity.getRefurl();
            refModel = null;
            // With no registered URL, refModel stays null and is serialized as the JSON literal
            // null.
            if(StringUtils.isNotEmpty(refRestUrl)){
                //说明是微服务, 读取当前服务的地址
                checkRefServerURL(request);//设置参照服务的URL
                refRestUrl = RefPlatform.getBaseHome() + refRestUrl;
                //记录下参照模型请求
                refViewModel.setRefModelUrl(refRestUrl);
                refModel = template.postForObject(refRestUrl + "getRefModelInfo", refViewModel, RefViewModelVO.class);//获取参照实例模型
            }
            refmodelview = objectMapper.writeValueAsString(refModel);
        } catch (Exception e) {
            // Every failure, including a missing registration, ends here and is only logged.
            Platform.getUITemplatLogger().error(e.getMessage(), e);
        }
        return refmodelview;
    }

    /**
     * 检查是否需要设置参照数据地址
     */
    public static void checkRefServerURL(HttpServletRequest request){
        // A base home of "-1" marks it unset. It is then filled once from the local address and
        // port the request was received on, always over plain HTTP.
        if(StringUtils.equalsIgnoreCase(RefPlatform.getBaseHome(), "-1")){
            String localAddr = request.getLocalAddr();
            // IPv6 literals contain colons and must be bracketed in a URL host, so ::1 becomes
            // [::1]; forms already in brackets are left alone.
            if (localAddr.indexOf(':') >= 0 && !localAddr.startsWith("[")) {
                localAddr = "[" + localAddr + "]";
            }
            String refCtx = "http://"+localAddr+":"+request.getLocalPort();//获取前端请求的跟地址
            RefPlatform.setBaseHome(refCtx);
        }
    }

}
