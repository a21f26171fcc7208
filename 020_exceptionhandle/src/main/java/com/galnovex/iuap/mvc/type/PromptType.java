/*
 * Holds one prompt record, keyed by module, error code and version, with its description, cause
 * and solution texts. toString gives the key and the cause, for example "PromptType[iweb:E001:1.0,
 * ...]".
 */
package com.galnovex.iuap.mvc.type;

import java.io.Serializable;

/**
 * One row of sys_prompt: the prompt defined for a module's error code and version.
 */
public class PromptType implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The field keeps this spelling, and so do its accessors getMoudle and setMoudle.
	 */
	private String moudle;

	private String errorCode;

	private String version;

	private String desc;

	private String cause;

	private String solution;

	public String getMoudle() {
		return moudle;
	}

	public void setMoudle(String moudle) {
		this.moudle = moudle;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public String getSolution() {
		return solution;
	}

	public void setSolution(String solution) {
		this.solution = solution;
	}

	@Override
	public String toString() {
		// Only the key parts and the cause are printed; desc and solution are left out.
		return "PromptType[" + moudle + ":" + errorCode + ":" + version + ", " + cause + "]";
	}
}
