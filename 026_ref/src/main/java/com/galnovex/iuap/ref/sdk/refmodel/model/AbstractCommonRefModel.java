/*
 * An abstract REST controller base for references shown as a common reference. getRefModelInfo
 * stamps the incoming view model with the CommonRef UI type and sends it back. Subclasses supply
 * the filter, key-match and blur-match row endpoints plus getCommonRefData.
 */
package com.galnovex.iuap.ref.sdk.refmodel.model;

import com.galnovex.iuap.ref.model.RefUITypeEnum;
import com.galnovex.iuap.ref.model.RefViewModelVO;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

public abstract class AbstractCommonRefModel implements IRefModelRest {

	/**
	 * Mutates the request body in place and returns that same instance, so any UI type the client
	 * sent is overwritten with CommonRef.
	 */
	@Override
	public RefViewModelVO getRefModelInfo(@RequestBody RefViewModelVO refViewModel) {
		refViewModel.setRefUIType(RefUITypeEnum.CommonRef);
		return refViewModel;
	}

	@RequestMapping(value="/filterRefJSON", method = RequestMethod.POST)
	@ResponseBody
	abstract public List<Map<String,String>> filterRefJSON(@RequestBody RefViewModelVO refViewModel);
	
	@RequestMapping(value="/matchPKRefJSON", method = RequestMethod.POST)
	@ResponseBody
	abstract public List<Map<String,String>> matchPKRefJSON(@RequestBody RefViewModelVO refViewModel);
	
	@RequestMapping(value="/matchBlurRefJSON", method = RequestMethod.POST)
	@ResponseBody
	abstract public List<Map<String,String>> matchBlurRefJSON(@RequestBody RefViewModelVO refViewModel);
	
	/**
	 * An extra endpoint beyond the interface that returns one map of objects rather than a list of
	 * string rows.
	 */
	@RequestMapping(value="/getCommonRefData", method = RequestMethod.POST)
	@ResponseBody
	abstract public Map<String,Object> getCommonRefData(@RequestBody RefViewModelVO refViewModel);
}
