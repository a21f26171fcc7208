/*
 * Base for the links of the exception chain. handle runs the subclass's own suitable and
 * handleException pair; otherwise it forwards to the next link set with setNextChain, so a chain
 * is a singly linked list. Subclasses only decide matching and conversion. This class supplies the
 * fallback response with an HTML-escaped raw message. In development mode it also attaches the
 * stack trace to every response that handle returns.
 */
package com.galnovex.iuap.mvc.exceptionhandle.handler;

import com.galnovex.iuap.mvc.type.JsonErrorResponse;
import com.galnovex.iuap.mvc.utils.RuntimeEnv;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 抽象类,用于提取子类公共方法
 */
public abstract class AbstractExceptionHandler implements ExceptionChain
{
    /**
     * 日志logger
     */
    private static final Logger logger = LoggerFactory.getLogger(AbstractExceptionHandler.class);
    
    /**
     * 处理链
     */
    private ExceptionChain nextChain;
    
    @Override
    public JsonErrorResponse handle(Exception e)
    {
        // Each link logs the exception at error level before deciding, so an exception that passes
        // through three links is logged three times.
        logger.error("开始处理异常.", e);
        if (suitable(e))
        {
            JsonErrorResponse response = handleException(e);
            printStack(e, response);
            return response;
        }
        else
        {
            // When nothing matched and this is the last link (nextChain is null), control falls
            // through to the generic "系统出现异常!" response below.
            if (nextChain != null)
            {
                return nextChain.handle(e);
            }
        }
        logger.info("没有找到合适的转换器，使用原始异常内容返回!");
        return createCommonResponse(e, "系统出现异常!");
    }
    
    /**
     * 判断异常是否为当前类能处理的异常.如果是本类能处理,返回true,反之返回false
     * 
     * @param e 需要处理的异常
     * @return 如果是本类能处理异常返回true,反之返回false
     */
    protected abstract boolean suitable(Exception e);
    
    /**
     * 具体的异常处理实现
     * 
     * @param e 需要处理的异常
     * @return 经处理返回类
     */
    protected abstract JsonErrorResponse handleException(Exception e);
    
    /**
     * 当异常是不能处理包装的异常时,需要创建通用方法的异常返回类
     * 
     * @param e 原始异常类
     * @param cause 转换为默认信息的错误原因
     * @return 返回前端展示的异常模型
     */
    protected JsonErrorResponse createCommonResponse(Exception e, String cause)
    {
        JsonErrorResponse jsonErrorResponse = new JsonErrorResponse();
        // A null or empty message falls back to cause. The result is HTML-escaped, so "<b>"
        // reaches the client as "&lt;b&gt;".
        String message = StringUtils.isEmpty(e.getMessage()) ? cause : e.getMessage();
        //防止XSS攻击( <script>alert('xss')</script>)

        message = StringEscapeUtils.escapeHtml4(message);
        // 添加默认异常编码
        jsonErrorResponse.setError_code(JsonErrorResponse.DEFAULT_ERROE_CODE);
        jsonErrorResponse.setError_message(message);
        printStack(e, jsonErrorResponse);
        return jsonErrorResponse;
    }
    
    /**
     * 开发环境下将异常调用栈信息输出至前台
     * 
     */
    private void printStack(Exception e, JsonErrorResponse response)
    {
        // The trace is attached only when RuntimeEnv reports development mode; otherwise the
        // response's stack field is not touched.
        if (RuntimeEnv.isDev())
        {
            StringWriter out = null;
            PrintWriter pw = null;
            try
            {
                out = new StringWriter();
                pw = new PrintWriter(out);
                e.printStackTrace(pw);
                String stack = out.toString();
                response.setStack(stack);
            }
            finally
            {
                // Closing a StringWriter leaves its contents intact; the empty catch only
                // satisfies the checked IOException its close declares.
                try
                {
                    if (out != null)
                    {
                        out.close();
                    }
                }
                catch (IOException ioe)
                {
                }
                if (pw != null)
                {
                    pw.close();
                }
                
            }
        }
    }
    
    /**
     * Must be wired before the first handle call; a link whose next is never set ends the chain.
     */
    public void setNextChain(ExceptionChain nextChain)
    {
        this.nextChain = nextChain;
    }
    
}
