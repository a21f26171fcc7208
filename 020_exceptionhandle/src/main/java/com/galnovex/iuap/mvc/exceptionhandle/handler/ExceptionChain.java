package com.galnovex.iuap.mvc.exceptionhandle.handler;

import com.galnovex.iuap.mvc.type.JsonErrorResponse;

/**
 * 异常解析处理链接口类<br/>
 * <p>用于前台不同调用方式返回数据的解析<p/>
 */
public interface ExceptionChain
{
    /**
     * 解析异常
     *
     * @param e 原始异常
     * @return Json返回类型
     */
    JsonErrorResponse handle(Exception e);
}
