/*
 * Turns a request object of type T into a Spring Data PageRequest.
 */
package com.galnovex.iuap.mybatis.convertor;

import org.springframework.data.domain.PageRequest;

public interface RequestConvertor<T> {

	PageRequest convert(T r);
}
