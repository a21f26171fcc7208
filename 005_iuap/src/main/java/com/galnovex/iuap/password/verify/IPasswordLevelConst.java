/*
 * Holds the symbol set that the verifiers put inside regex character classes.
 */
package com.galnovex.iuap.password.verify;

public interface IPasswordLevelConst {
	/***符号常量 */
	static final String SIGN = "!@#$%^&*?";
	/** 符号常量（与SIGN相同） */
	static final String sign = "!@#$%^&*?";
}
