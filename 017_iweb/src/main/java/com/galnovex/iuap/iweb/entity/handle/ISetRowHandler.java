/*
 * Callback pair run before and after a value is set on a Row.
 */
package com.galnovex.iuap.iweb.entity.handle;

import com.galnovex.iuap.iweb.entity.Row;

public interface ISetRowHandler {
	<T> void beforSet(Row row, T value);
	<T> void afterSet(Row row, T value);
}
