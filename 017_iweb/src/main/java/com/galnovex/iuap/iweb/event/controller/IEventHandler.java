/*
 * Single entry point that runs one event handling pass.
 */
package com.galnovex.iuap.iweb.event.controller;

/**
 * IEventHandler接口 事件处理器
 */
public interface IEventHandler {
	public void execute() throws Throwable;

}
