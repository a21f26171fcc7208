/*
 * Picks the cglib callback index for a method by matching its name to a PersistenceMethodEnum
 * constant and returning that constant's index.
 */
package com.galnovex.iuap.persistence.bs.proxy.filter;

import java.lang.reflect.Method;

import net.sf.cglib.proxy.CallbackFilter;

public class MetadataJdbcPersistencFilter implements CallbackFilter {

	@Override
	public int accept(Method method) {
		PersistenceMethodEnum persistenceMethodEnum = null;
		try {
			persistenceMethodEnum = PersistenceMethodEnum.valueOf(method
					.getName());
		} catch (IllegalArgumentException e) {
			// valueOf throws for names with no matching constant, so those methods go to callback
			// 0.
			return 0;
		}
		return persistenceMethodEnum.getIndex();
	}

}
