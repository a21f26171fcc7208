/*
 * Runs as AspectJ advice around data-source calls. beforeConnection only logs the intercepted
 * method's name, arguments and target. aroundGetConnection logs the same details and then runs the
 * call. When the call returns a Connection, it switches the connection's catalog to the tenant id
 * held by InvocationInfoProxy.
 */
package com.galnovex.iuap.dynamicds.interceptor;

import com.galnovex.iuap.context.InvocationInfoProxy;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionInterceptor{
	
	private final  Logger LOGGER = LoggerFactory.getLogger(getClass());
	/**
	 * 记录被代理方法的名字、参数和对象
	 * 
	 * @param jp
	 */
	public  void beforeConnection(JoinPoint jp) {
		//被代理方法名字例如：getConnection 等
		LOGGER.info("被代理方法名字："+jp.getSignature().getName());
		//被代理方法参数
		LOGGER.info("被代理方法参数："+jp.getArgs());
		//被代理对象
		LOGGER.info("被代理对象："+jp.getTarget());
	}
	

	/**
	 * 获取连接后，将连接的catalog切换为当前租户
	 * 
	 * @param jp
	 * @return
	 * @throws Throwable
	 */
	public Object aroundGetConnection(ProceedingJoinPoint jp) throws Throwable {
		//被代理方法名字例如：getConnection 等
		LOGGER.info("被代理方法名字："+jp.getSignature().getName());
		//被代理方法参数
		LOGGER.info("被代理方法参数："+jp.getArgs());
		//被代理对象
		LOGGER.info("被代理对象："+jp.getTarget());
		Object retVal = jp.proceed();
		if(retVal instanceof Connection){
			String catalog = InvocationInfoProxy.getTenantid();
			// A null or blank tenant id leaves the catalog the connection already had.
			if(StringUtils.isNotBlank(catalog)){
				try{
					((Connection)retVal).setCatalog(catalog);
				}catch(SQLException e){
					LOGGER.error("setting catalog for connection error! tenant catalog is {}",catalog);
					// The connection is closed so one with the wrong catalog is never handed out.
					// A failure while closing is attached as suppressed, so the setCatalog error
					// is still the one thrown.
					try{
						((Connection)retVal).close();
					}catch(SQLException closeEx){
						e.addSuppressed(closeEx);
					}
					throw e;
				}
				LOGGER.debug("change catelog for tenant {} success!",catalog);
				
			}
		}
		return retVal;
	}
}
