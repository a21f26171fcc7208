/*
 * Chain link for WebRuntimeException: it answers with the default error code and the exception's
 * hint, HTML-escaped.
 */
package com.galnovex.iuap.mvc.exceptionhandle.handler.impl;

import com.galnovex.iuap.iweb.exception.WebRuntimeException;
import com.galnovex.iuap.mvc.exceptionhandle.handler.AbstractExceptionHandler;
import com.galnovex.iuap.mvc.type.JsonErrorResponse;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * WEB异常处理类
 */
public class IWebExceptionHandler extends AbstractExceptionHandler
{
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean suitable(Exception e)
    {
        return e instanceof WebRuntimeException;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected JsonErrorResponse handleException(Exception e)
    {
        JsonErrorResponse jsonErrorResponse = new JsonErrorResponse();
        jsonErrorResponse.setError_code(JsonErrorResponse.DEFAULT_ERROE_CODE);
        String hint = ((WebRuntimeException)e).getHint();
        // A null or empty hint leaves the message unset rather than falling back to getMessage, so
        // only text offered as a hint reaches the client.
        if (!StringUtils.isEmpty(hint))
        {
            jsonErrorResponse.setError_message(StringEscapeUtils.escapeHtml4(hint));
        }
        return jsonErrorResponse;
    }
    
}
