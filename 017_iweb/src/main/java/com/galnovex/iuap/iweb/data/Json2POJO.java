package com.galnovex.iuap.iweb.data;

/**
 * 功能描述 : json转换V0类型
 * 
 *
 */
public class Json2POJO {
}
