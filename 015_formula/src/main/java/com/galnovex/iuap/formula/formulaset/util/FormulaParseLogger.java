/*
 * Static front to one slf4j logger for the formula parser. Every method turns the message into
 * text and writes an empty string for null. A shared switch, on by default, silences the debug,
 * info and warn methods for all callers at once, while the error methods ignore it and always log.
 * The overloads that take caller and methodName pass them to slf4j as format arguments, so they
 * appear only where the message text holds {} placeholders.
 */
package com.galnovex.iuap.formula.formulaset.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 公式解析器日志类
 * 
 */
public class FormulaParseLogger {

    private static Logger logger = LoggerFactory.getLogger(FormulaParseLogger.class);

    /**
     * Static and unsynchronized, so one setLogOn call affects every thread and caller.
     */
    private static boolean logOn = true;

    public static boolean isLogOn() {
        return logOn;
    }

    public static void setLogOn(boolean logOn) {
        FormulaParseLogger.logOn = logOn;
    }

    public static void debug(Object msg) {
        if (!isLogOn()) {
            return;
        }
        logger.debug(msg == null ? "" : msg.toString());
    }

    /**
     * 打印日志
     * 
     * @param msg
     * @param caller
     * @param methodName
     */
    public static void debug(Object msg, Class caller, String methodName) {
        if (!isLogOn()) {
            return;
        }
        logger.debug(msg == null ? "" : msg.toString(), caller, methodName);
    }

    public static void info(Object msg) {
        if (!isLogOn()) {
            return;
        }
        logger.info(msg == null ? "" : msg.toString());
    }

    /**
     * 打印日志
     * 
     * @param msg
     * @param caller
     * @param methodName
     */
    public static void info(Object msg, Class caller, String methodName) {
        if (!isLogOn()) {
            return;
        }
        logger.info(msg == null ? "" : msg.toString(), caller, methodName);
    }

    public static void warn(Object msg, Throwable throwable) {
        if (!isLogOn()) {
            return;
        }
        logger.warn(msg == null ? "" : msg.toString(), throwable);
    }

    public static void warn(Object msg, Throwable throwable, Class caller, String methodName) {
        if (!isLogOn()) {
            return;
        }
        // The throwable goes last so that slf4j treats it as the exception and prints its stack
        // trace instead of using it as a format argument.
        logger.warn(msg == null ? "" : msg.toString(), caller, methodName, throwable);
    }

    public static void warn(Object msg) {
        if (!isLogOn()) {
            return;
        }
        logger.warn(msg == null ? "" : msg.toString());
    }

    public static void warn(Object msg, Class caller, String methodName) {
        if (!isLogOn()) {
            return;
        }
        logger.warn(msg == null ? "" : msg.toString(), caller, methodName);
    }

    /**
     * No logOn check here, so errors are logged even when logging is switched off.
     */
    public static void error(Object msg, Throwable throwable) {
        logger.error(msg == null ? "" : msg.toString(), throwable);
    }

    public static void error(Object msg, Throwable throwable, Class caller, String methodName) {
        logger.error(msg == null ? "" : msg.toString(), caller, methodName, throwable);
    }

    public static void error(Object msg) {
        logger.error(msg == null ? "" : msg.toString());
    }

    public static void error(Object msg, Class caller, String methodName) {
        logger.error(msg == null ? "" : msg.toString(), caller, methodName);
    }

}
