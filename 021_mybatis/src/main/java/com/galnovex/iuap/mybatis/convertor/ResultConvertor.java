/*
 * Turns a PageResult plus a context value of type E into the list type T.
 */
package com.galnovex.iuap.mybatis.convertor;

import com.galnovex.iuap.mybatis.type.PageResult;

import java.util.List;

public interface ResultConvertor<T extends List,E> {
	T convert(PageResult pageResult,E e);
}
