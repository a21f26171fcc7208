/*
 * Generic base for server events that expose a typed source object.
 */
package com.galnovex.iuap.iweb.event;

public abstract class IWebServerEvent<T> {
	public abstract T getSource();
}
