/*
 * Turns any exception thrown by a Spring MVC handler into a JsonErrorResponse and delivers it
 * either as a JSON body or through the "error/500" page view. The choice is made from the request
 * headers. The conversion itself is delegated to a static chain of handlers that is built once
 * when the class loads. Spring later calls setApplicationContext, which injects the
 * ISysPromptService bean into the shared prompt handler at the end of that chain.
 */
package com.galnovex.iuap.mvc.exceptionhandle;

import com.galnovex.iuap.mvc.exceptionhandle.handler.AbstractExceptionHandler;
import com.galnovex.iuap.mvc.exceptionhandle.handler.impl.IWebExceptionHandler;
import com.galnovex.iuap.mvc.exceptionhandle.handler.impl.SysPromptExceptionHandler;
import com.galnovex.iuap.mvc.exceptionhandle.handler.impl.ValidExceptionHandler;
import com.galnovex.iuap.mvc.exceptionhandle.service.ISysPromptService;
import com.galnovex.iuap.mvc.type.JsonErrorResponse;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.json.MappingJackson2JsonView;

public class CustomExceptionResolver implements HandlerExceptionResolver, ApplicationContextAware
{
    private static final Logger logger = LoggerFactory.getLogger(CustomExceptionResolver.class);
    
    /**
     * 系统提示异常处理类，位于处理链末端
     */
    private static final SysPromptExceptionHandler promptExceptionHandler;
    
    /**
     * Head of the chain: every exception parsed here enters at this link and is passed along until
     * some link's suitable check matches.
     */
    private static final AbstractExceptionHandler validExceptionHandler;
    
    
    /**
     * Runs once per class load, so all resolver instances share one chain: ValidException first,
     * then WebRuntimeException, then SysPromptException. Anything else falls out of the last link
     * into its generic response.
     */
    static
    {
        // 创建处理类
    	promptExceptionHandler = new SysPromptExceptionHandler();
        // 异常总入口
        validExceptionHandler = new ValidExceptionHandler();
        IWebExceptionHandler iWebExceptionHandler = new IWebExceptionHandler();
        // 构建处理链
        validExceptionHandler.setNextChain(iWebExceptionHandler);
        iWebExceptionHandler.setNextChain(promptExceptionHandler);
        
    }


	@Override
	public ModelAndView resolveException(HttpServletRequest request,
			HttpServletResponse httpServletResponse, Object handler, Exception e) {
		logger.info("handler exception:  " + e.getMessage());
		
		
		 // Any one of the three header checks selects JSON. For example, a browser GET with Accept
		 // "text/html" and no X-Requested-With takes the page branch. In the JSON branch the
		 // exception is parsed only later, when the view renders.
		 ModelAndView modelAndView = null;
	        // ajax请求，返回json数据
	        boolean isAjax = (request.getHeader("X-Requested-With") != null && request.getHeader("X-Requested-With")
	            .contains("XMLHttpRequest"));
	        // Accept头表示需要json
	         boolean isJsonRequired = request.getHeader("Accept") != null
	            && request.getHeader("Accept").contains("application/json");
	        // 用代码调用构建request请求等，未走浏览器调用
	        boolean isSpecialUserAgent = request.getHeader("user-agent") != null
	            && request.getHeader("user-agent").contains("iuap.httpclient");
	        // 其他情况，取异常信息展示错误
	        if (isAjax || isJsonRequired || isSpecialUserAgent)
	        {
	            //json视图
	            modelAndView = new ModelAndView(new JsonView(e));
	        }
	        else
	        {
	            // 页面渲染
	            JsonErrorResponse response = this.parseException(e);
	            // The page branch parses the exception right away and exposes the result to the
	            // error/500 view under the model key "resp".
	            Map<String,Object> resultMap = new HashMap<String,Object>();
	            resultMap.put("resp", response);
            	modelAndView = new ModelAndView("error/500",resultMap);
	        }
	        return modelAndView;
	        
	}
	
	
	
	private JsonErrorResponse parseException(Exception e)
    {
        // 异常总说明：
        // 设计思想为责任链模式，子类重写suitable方法，判定自身是否需要处理，如果需要处理，在handle方法中处理包装，然后返回。
        // 目的为抑制信息敏感问题，以及通过配置方式决定以什么样的方式返回给前台，具体实现见每个异常处理类
        // 在此需要手动启动相应异常解析的执行
        JsonErrorResponse jsonErrorResponse = validExceptionHandler.handle(e);
        return jsonErrorResponse;
    }
    
    /**
     * A non-static inner class, so that render can reach the outer parseException. It ignores the
     * model map and builds its body only from the held exception.
     */
    private class JsonView extends MappingJackson2JsonView
    {
        
        private Exception exception;
        
        public JsonView(Exception e)
        {
            this.exception = e;
        }
        
        @Override
        public String getContentType()
        {
            return "application/json";
        }
        
        @Override
        public void render(Map<String, ?> map, HttpServletRequest httpServletRequest,
            HttpServletResponse httpServletResponse)
            throws Exception
        {
            // "X-Error: true" marks the body as an error payload. The body is the serialized
            // JsonErrorResponse, written directly to the response writer.
            httpServletResponse.addHeader("Content-Type", "application/json;charset=UTF-8");
            httpServletResponse.addHeader("X-Error", Boolean.TRUE.toString());
            // 解析异常
            httpServletResponse.getWriter().write(getObjectMapper().writeValueAsString(parseException(exception)));
        }
    }
    
    /**
     * 用于设置sysPromptService
     * 
     * @param sysPromptService 系统配置类
     */
    private void setPromptService(ISysPromptService sysPromptService)
    {
        // The handler is static and shared, so only the first service injected is kept; later
        // contexts calling this leave it unchanged.
        if(promptExceptionHandler.getSysPromptService() == null){
        	promptExceptionHandler.setSysPromptService(sysPromptService);
        }
    }
    
    /**
     * Spring calls this during bean setup. getBean by type needs a single matching
     * ISysPromptService bean (or a primary one), otherwise it throws a BeansException and the
     * resolver is not created.
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext)
        throws BeansException
    {
        // 获取系统提示服务接口类
    	ISysPromptService sysPromptService = applicationContext.getBean(ISysPromptService.class);
    	this.setPromptService(sysPromptService);
    }


	
	

}
