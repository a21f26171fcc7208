/*
 * An abstract REST controller base for references shown as a grid. It has the same shape as the
 * common-reference base, but getRefModelInfo stamps RefGrid. Subclasses implement the three row
 * endpoints declared by the interface and getCommonRefData.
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

public abstract class AbstractGridRefModel implements IRefModelRest {

	/**
	 * Overwrites any client-sent UI type with RefGrid on the same object, then echoes it back as
	 * the response body.
	 */
	@Override
	public RefViewModelVO getRefModelInfo(@RequestBody RefViewModelVO refViewModel) {
		refViewModel.setRefUIType(RefUITypeEnum.RefGrid);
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
	 * Returns a single map of objects instead of string rows, unlike the three interface endpoints
	 * above.
	 */
	@RequestMapping(value="/getCommonRefData", method = RequestMethod.POST)
	@ResponseBody
	abstract public Map<String,Object> getCommonRefData(@RequestBody RefViewModelVO refViewModel);
}
