/*
 * Callback pair run before and after a value is added to a Row.
 */
package com.galnovex.iuap.iweb.entity.handle;

import com.galnovex.iuap.iweb.entity.Row;

public interface IAddRowHandler {
	<T> void beforAdd(Row row, T value);
	<T> void afterAdd(Row row, T value);
}
