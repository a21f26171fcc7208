/*
 * Resolves a controller object from a class name through InversionControl.inversionObject.
 */
package com.galnovex.iuap.iweb.event;

import com.galnovex.iuap.iweb.event.core.InversionControl;

/**
 * EventFactory类 控制器工厂
 */
public class EventFactory {

	public Object getController(String ctrlClazz, boolean isSingletion) {
		return InversionControl.inversionObject(ctrlClazz);
	}

}
