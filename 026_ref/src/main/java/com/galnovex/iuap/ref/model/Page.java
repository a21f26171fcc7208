/*
 * A List of one page's elements that also reports total pages, total elements, page number and
 * page size.
 */
package com.galnovex.iuap.ref.model;

import java.util.List;

public interface Page<E>
        extends List<E> {

    int getTotalPages();

    long getTotalElements();

    int getNumber();

    int getSize();
}
