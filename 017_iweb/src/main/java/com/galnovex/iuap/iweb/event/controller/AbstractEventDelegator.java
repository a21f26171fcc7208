/*
 * Hooks that a handler calls around event dispatch and when a business exception occurs.
 */
package com.galnovex.iuap.iweb.event.controller;

/**
 * EventDelegator类 委托类
 * 
 * 事件委托类
 */
public abstract class AbstractEventDelegator {
	protected abstract void beforeDoEvent();

	protected abstract void afterDoEvent();

	protected abstract Throwable handleBizException(Throwable e)
			throws Throwable;
}
