/*
 * The REST contract every reference-model controller here implements. Each operation is a POST
 * that takes a RefViewModelVO bound from the request body. getRefModelInfo answers with a view
 * model; the other three answer with rows as lists of string-to-string maps.
 */
package com.galnovex.iuap.ref.sdk.refmodel.model;

import com.galnovex.iuap.ref.model.RefViewModelVO;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

public interface IRefModelRest {
	
	/**
	 * Each abstract base here implements this by setting its own fixed UI type on the request
	 * object and returning it.
	 */
	@RequestMapping(value="/getRefModelInfo", method = RequestMethod.POST)
	@ResponseBody
	public RefViewModelVO getRefModelInfo(@RequestBody RefViewModelVO refViewModel);

	@RequestMapping(value="/filterRefJSON", method = RequestMethod.POST)
	@ResponseBody
	List<Map<String,String>> filterRefJSON(@RequestBody RefViewModelVO refViewModel);
	
	@RequestMapping(value="/matchPKRefJSON", method = RequestMethod.POST)
	@ResponseBody
	List<Map<String,String>> matchPKRefJSON(@RequestBody RefViewModelVO refViewModel);
	
	@RequestMapping(value="/matchBlurRefJSON", method = RequestMethod.POST)
	@ResponseBody
	List<Map<String,String>> matchBlurRefJSON(@RequestBody RefViewModelVO refViewModel);
}
