/*
 * Contract for finding a prompt by module, error code and version.
 */
package com.galnovex.iuap.mvc.exceptionhandle.service;

import com.galnovex.iuap.mvc.type.PromptType;

public interface ISysPromptService {

	public PromptType findPrompt(String moudle,String errorCode,String version);
	
}
