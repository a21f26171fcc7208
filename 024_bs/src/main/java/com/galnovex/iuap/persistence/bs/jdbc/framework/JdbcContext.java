/*
 * Keeps one process-wide MetadataDAO, which MetadataDAO sets directly or which is looked up lazily
 * from the ContextHolder bean context.
 */
package com.galnovex.iuap.persistence.bs.jdbc.framework;

import com.galnovex.iuap.context.ContextHolder;
import com.galnovex.iuap.persistence.bs.dao.MetadataDAO;

public class JdbcContext {
	
	/**
	 * Volatile, so that a value set by one thread is seen by readers without taking the lock.
	 */
	private static volatile MetadataDAO metaDAO;
    
	
	public static MetadataDAO getMetaDAO() {
		findMetaDAOFromContext();
		if (metaDAO == null) {
			// Reached when no DAO was ever set and the bean context has none.
			throw new IllegalArgumentException("Illegal invoke!!");
		}
		return metaDAO;
	}
	
	private static void findMetaDAOFromContext() {
		if(metaDAO == null && ContextHolder.getContext() != null) {
			synchronized (JdbcContext.class) {
				if (metaDAO == null) {
					String[] defName = ContextHolder.getContext().getBeanNamesForType(MetadataDAO.class);
					// If several MetadataDAO beans exist, the first returned name wins.
					if (defName.length > 0) {
						metaDAO = (MetadataDAO) ContextHolder.getContext().getBean(defName[0]);
					}
				}
			}

		}
	}

	public static void setMetaDAO(MetadataDAO metaDAO) {
		JdbcContext.metaDAO = metaDAO;
	}
	
	
	
	
}
