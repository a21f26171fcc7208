package com.galnovex.iuap.iweb.data;

/**
 * 功能描述: json转换AggVO
 * 
 *
 */
public class Json2AggVO {
}
