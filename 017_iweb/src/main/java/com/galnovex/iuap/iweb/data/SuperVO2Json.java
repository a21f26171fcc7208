package com.galnovex.iuap.iweb.data;

/**
 * 功能描述 : super vo转  json
 * 
 *
 */
public class SuperVO2Json {
}
