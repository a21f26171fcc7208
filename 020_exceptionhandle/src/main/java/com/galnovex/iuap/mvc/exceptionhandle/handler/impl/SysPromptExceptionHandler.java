/*
 * Last link of the chain: it turns a SysPromptException into a configured prompt. moudle,
 * errorCode and version key a lookup in the injected ISysPromptService. The returned PromptType
 * supplies the module, the code and a MessageFormat pattern, which is filled with the exception's
 * args for the caller's locale. The service must be set before use. Every path that cannot produce
 * a configured prompt returns createCommonResponse: no service, missing keys, no definition, or a
 * failure in lookup or formatting.
 */
package com.galnovex.iuap.mvc.exceptionhandle.handler.impl;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.iweb.exception.SysPromptException;
import com.galnovex.iuap.mvc.exceptionhandle.handler.AbstractExceptionHandler;
import com.galnovex.iuap.mvc.exceptionhandle.service.ISysPromptService;
import com.galnovex.iuap.mvc.type.JsonErrorResponse;
import com.galnovex.iuap.mvc.type.PromptType;

import java.text.MessageFormat;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 系统自定义的提示处理类
 */
public class SysPromptExceptionHandler extends AbstractExceptionHandler
{
    /**
     * 日志logger
     */
    private static final Logger logger = LoggerFactory.getLogger(SysPromptExceptionHandler.class);
    
    /**
     * 系统提示服务,该对象需要在上层定义,并将其注入到本类中
     */
    private ISysPromptService sysPromptService;
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean suitable(Exception e)
    {
        return e instanceof SysPromptException;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected JsonErrorResponse handleException(Exception e)
    {
        // 判断系统提示服务是否定义
        if (sysPromptService == null)
        {
            // Without a service nothing can be looked up, for example when setApplicationContext
            // has not run. The exception is answered with its own message, or with this text when
            // that message is empty.
            logger.error("没有配置系统错误提示配置类[ISysPromptService],无法找到定义的系统异常!", e);
            return createCommonResponse(e, "没有配置系统错误提示配置类[ISysPromptService],无法找到定义的系统异常!");
        }
        SysPromptException promptException = (SysPromptException) e;
        logger.error("系统异常!", e);
        String moudle = promptException.getMoudle();
        String errorCode = promptException.getErrorCode();
        String version = promptException.getVersion();
        Object[] args = promptException.getArgs();
        String locale = InvocationInfoProxy.getLocale();
        if (StringUtils.isBlank(locale))
        {
            locale = "zh_CN";
        }
        // 构建错误信息
        String promptMsg = "开始根据moudle[" + moudle + "],errorCode[" + errorCode + "],version[" + version + "],locale["+InvocationInfoProxy.getLocale()+"]查找系统定义的异常.";
        logger.error(promptMsg, e);
        // Both keys are required for the lookup; version may be empty and is passed through as is.
        if (StringUtils.isEmpty(moudle) || StringUtils.isEmpty(errorCode))
        {
            logger.error("异常信息中moudle或者errorCode为空，无法找到系统自定义异常，将使用原始异常信息[" + e.getMessage() + "]", e);
            return createCommonResponse(e, "异常信息中moudle或者errorCode为空，无法找到系统自定义异常.");
        }
        // No definition (a null prompt type) and any failure in the lookup or the formatting, such
        // as a malformed pattern, fall back to the generic response; a failure is logged.
        try
        {
            PromptType promptType = sysPromptService.findPrompt(moudle, errorCode, version);
            logger.error(promptMsg + promptType);
            if (promptType == null)
            {
                return createRspWithoutDefine(e,moudle,errorCode,version);
            }
            // 获取配置的异常原因
            String cause = promptType.getCause();
            // 格式化并转义
            cause = formatCause(args, cause);
            // Operate and the error code both come from the stored definition rather than from the
            // exception.
            JsonErrorResponse jsonErrorResponse = new JsonErrorResponse();
            // 所属模块
            jsonErrorResponse.setOperate(promptType.getMoudle());
            jsonErrorResponse.setError_code(promptType.getErrorCode());
            // 错误原因
            jsonErrorResponse.setError_message(cause);
            return jsonErrorResponse;
        }
        catch (Exception e1)
        {
           logger.error("查找或格式化系统定义的异常时出错,moudle[" + moudle + "],errorCode[" + errorCode + "],version[" + version + "]", e1);
           return createRspWithoutDefine(e,moudle,errorCode,version);
        }
    }
    
    /**
     * 格式化异常描述
     */
    private String formatCause(Object[] args, String cause)
    {
        String causeResult = cause;
        // Without args the pattern never goes through MessageFormat, so a stored cause such as
        // "{0} 不存在" is returned literally, only escaped.
        if(args != null && args.length > 0){
            Locale locale = Locale.getDefault();
            if(StringUtils.isNotEmpty(InvocationInfoProxy.getLocale())){
                // The locale is split on underscores: "en_US" gives Locale("en","US") and "en"
                // gives Locale("en"). Any other count, such as three parts, uses only the
                // language. With no locale set, the JVM default is used.
                String[] langAndCountry = InvocationInfoProxy.getLocale().split("_");
                if(langAndCountry.length == 2){
                    locale = new Locale(langAndCountry[0],langAndCountry[1]);
                }else{
                    locale = new Locale(langAndCountry[0]);
                }
            }
            MessageFormat msgFormat = new MessageFormat(cause, locale);
            causeResult = msgFormat.format(args);
        }
        // Escaping happens after formatting, so the arguments are escaped too: pattern "用户{0}不存在"
        // with arg "<a>" yields "用户&lt;a&gt;不存在".
        return StringEscapeUtils.escapeHtml4(causeResult);
    }

    /**
     * 创建不包含自定义异常的返回处理
     * @param e 异常类
     * @param moudle 模块
     * @param errorCode 异常编码
     * @param version 版本
     */
    private JsonErrorResponse createRspWithoutDefine(Exception e,String moudle, String errorCode, String version)
    {
        // This text becomes the response message only when the exception's own message is empty,
        // because createCommonResponse prefers the latter.
        String promptMsg = "没有根据moudle[" + moudle + "],errorCode[" + errorCode + "],version[" + version + "],locale[" + InvocationInfoProxy.getLocale() + "]找到系统定义的异常.";
        logger.error(promptMsg + "将使用原始异常信息[" + e.getMessage() + "]", e);
        return createCommonResponse(e, promptMsg);
    }
    
    /**
     * Read by the resolver so that the service is injected only once.
     */
    public ISysPromptService getSysPromptService()
    {
        return sysPromptService;
    }
    
    public void setSysPromptService(ISysPromptService sysPromptService)
    {
        this.sysPromptService = sysPromptService;
    }
}
