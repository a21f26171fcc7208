package com.galnovex.iuap.licenseclient.utils;

/**
 * How a request to the licence server holds its connection: SHORT closes it after the answer.
 */
public enum EnumConntionType {
    SHORT
}
