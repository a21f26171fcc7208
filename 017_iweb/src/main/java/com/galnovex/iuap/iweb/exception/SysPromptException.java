package com.galnovex.iuap.iweb.exception;

/**
 * An error whose prompt text is defined by module, error code and version (table sys_prompt);
 * args fill the placeholders of the defined cause.
 */
public class SysPromptException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String moudle;

	private String errorCode;

	private String version;

	private Object[] args;

	public SysPromptException(String moudle, String errorCode, String version, Object... args) {
		super(moudle + ":" + errorCode + ":" + version);
		this.moudle = moudle;
		this.errorCode = errorCode;
		this.version = version;
		this.args = args;
	}

	public String getMoudle() {
		return moudle;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getVersion() {
		return version;
	}

	public Object[] getArgs() {
		return args;
	}
}
