/*
 * Callback contract for code run while a lock is held.
 */
package com.galnovex.iuap.lock.zklock;

import com.galnovex.iuap.lock.exception.LockException;

public interface LockCallback {
	void doInLock()throws LockException ;
}
