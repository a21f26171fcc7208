/*
 * First link of the chain: it answers a ValidException with operate "validate" and either its
 * global message or its per-field messages, all HTML-escaped.
 */
package com.galnovex.iuap.mvc.exceptionhandle.handler.impl;

import com.galnovex.iuap.iweb.exception.ValidException;
import com.galnovex.iuap.mvc.exceptionhandle.handler.AbstractExceptionHandler;
import com.galnovex.iuap.mvc.type.JsonErrorResponse;

import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

public class ValidExceptionHandler extends AbstractExceptionHandler
{
    
    @Override
    protected boolean suitable(Exception e)
    {
        return e instanceof ValidException;
    }
    
    @Override
    protected JsonErrorResponse handleException(Exception e)
    {
        ValidException validException = (ValidException)e;
        JsonErrorResponse jsonErrorResponse = new JsonErrorResponse();
        // errorcode为空，使用默认错误代码
        jsonErrorResponse.setError_code(validException.getErrorCode() == null ? JsonErrorResponse.DEFAULT_ERROE_CODE
            : validException.getErrorCode());
        jsonErrorResponse.setOperate("validate");
        if (validException.isGlobal())
        {
            // 当本异常是全局异常时，只提供最简单的global定义的信息
        	jsonErrorResponse.setError_message(StringEscapeUtils.escapeHtml4(validException.getGlobalErrorMsg()));
        }
        else
        {
            // 将错误信息拼接为"key1:错误信息1;key2:错误信息2;"
            StringBuffer sb = new StringBuffer();
            // Keys and values are escaped separately and joined in the map's iteration order. With
            // name=required followed by age=<0, the message is "name:required;age:&lt;0;".
            for (Map.Entry<String,String> entry : validException.getMessageErrorMap().entrySet())
            {
                sb.append(StringEscapeUtils.escapeHtml4(entry.getKey()) + ":"+ StringEscapeUtils.escapeHtml4(entry.getValue()) + ";");
            }
            jsonErrorResponse.setError_message(sb.toString());
        }
        return jsonErrorResponse;
    }
}
