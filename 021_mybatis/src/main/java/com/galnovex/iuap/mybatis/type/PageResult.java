package com.galnovex.iuap.mybatis.type;

/**
 * The raw result of a paged query, handed to a ResultConvertor.
 */
public class PageResult {
}
