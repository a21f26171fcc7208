/*
 * Adds and strips the double-quote markers that denote string literals in formulas, and turns
 * literal text into values. toString wraps text in quotes unless it already starts and ends with
 * one. toTrueString peels off matching outer quote pairs. getValueFromString uses these to tell
 * quoted strings from numbers.
 */
package com.galnovex.iuap.formula.formulaset.util;

import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.math.BigInteger;

import nc.vo.pub.lang.UFDouble;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 与String相关的一些实用方法
 * 
 */
public class StringUtil {

	private static Logger logger = LoggerFactory.getLogger(StringUtil.class);

	// 表示起始、结束标志
	public static char START_CH = '"';

	public static char END_CH = '"';

	/**
	 * Computed once at class load, so reassigning START_CH or END_CH later does not change
	 * START_ST or END_ST.
	 */
	public static String START_ST = String.valueOf(START_CH);

	public static String END_ST = String.valueOf(END_CH);

	/**
	 * 将要进行公式处理的一个字符串两边加上字符串标志
	 * 
	 * @param st
	 * @return
	 */
	public static String toString(String st) {
		if (st == null) {
			return null;
		}
		if (isZsString(st)) {
			return st;
		}
		char[] ca = new char[st.length() + 2];
		ca[0] = START_CH;
		ca[st.length() + 1] = END_CH;
		st.getChars(0, st.length(), ca, 1);
		return new String(ca);

	}

	public static String[] toString(String[] st) {
		if (st == null || st.length == 0) {
			return st;
		}
		for (int i = 0; i < st.length; i++) {
			// Quotes the array in place and returns the same array.
			st[i] = toString(st[i]);
		}
		return st;
	}

	public static String toTrueString(String s) {
		if (s == null || s.length() == 0) {
			return s;
		}

		char[] ca = s.toCharArray();
		if (ca[0] != START_CH) {
			return s;
		}
		int begin = 0;
		int end = ca.length - 1;
		// Peels one outer pair per pass while both ends are quotes: two quotes, then a, then two
		// quotes gives a, and two quotes alone give an empty string.
		while (true) {
			if (begin < end && ca[begin] == START_CH && ca[end] == END_CH) {
				begin++;
				end--;
				if (begin >= end) {
					break;
				}
			} else {
				break;
			}
		}
		return new String(ca, begin, end - begin + 1);
	}

	public static boolean isZsString(String st) {
		if (st.startsWith(START_ST) && st.endsWith(END_ST)) {
			return true;
		}
		return false;
	}

	/**
	 * @param str
	 *            String
	 * @return Object
	 */
	public static Object getValueFromString(String str) {
		if (str != null && isZsString(str)) {
			return toTrueString(str);
		}

		Object val = null;
		if (str == null || str.length() == 0) {
			val = null;
		} else
			try {
				// A dot after the first character makes a UFDouble that keeps as many decimals as
				// were typed, so 12.50 gets scale 2. Other text goes to BigInteger, and text that
				// fails to parse, such as .5 or abc, is logged and returned as the raw string.
				int npos = str.indexOf('.');
				if (npos > 0) {
					int nscale = str.length() - npos - 1;
					val = new UFDouble(str, nscale);
				} else
					val = new BigInteger(str);
			} catch (NumberFormatException e) {
				logger.error(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase", "StringUtil-0000", null,
						new String[] { str }), e);
				val = str;
			}
		return val;
	}
	
	 /**
     * 获取指定长度的字符串
     * 
     * @param source
     *            源字符串
     * @param len
     *            字符串长度
     * @return 长度为len的字符串
     */
    public static String getSpecLenStrWithGivenStr(String source, int len) {
        if (len <= source.length()) {
            return source.substring(0, len);
        }

        StringBuffer resbuf = new StringBuffer();

        // Repeats source until it reaches at least len characters, then cuts: source ab with len 5
        // gives ababa.
        for (int i = 0; i < len; i = i + source.length()) {
            resbuf.append(source);
        }

        return resbuf.toString().substring(0, len);
    }
}
