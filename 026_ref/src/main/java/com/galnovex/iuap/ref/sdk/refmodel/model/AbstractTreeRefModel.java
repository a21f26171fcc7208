/*
 * An abstract REST controller base for references shown as a tree. getRefModelInfo stamps RefTree
 * on the incoming view model and returns it. Subclasses implement the key-match, filter and
 * blur-match row endpoints and getCommonRefData, so it has the same endpoint set as the common and
 * grid bases.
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

public abstract class AbstractTreeRefModel implements IRefModelRest {
	
	/**
	 * Replaces whatever UI type the request carried with RefTree, mutating and returning the same
	 * object.
	 */
	@Override
	public RefViewModelVO getRefModelInfo(@RequestBody RefViewModelVO refViewModel) {
		refViewModel.setRefUIType(RefUITypeEnum.RefTree);
		return refViewModel;
	}
	
	@RequestMapping(value="/matchPKRefJSON", method = RequestMethod.POST)
	@ResponseBody
	abstract public List<Map<String,String>> matchPKRefJSON(@RequestBody RefViewModelVO refViewModel);
	
	@RequestMapping(value="/filterRefJSON", method = RequestMethod.POST)
	@ResponseBody
	abstract public List<Map<String,String>> filterRefJSON(@RequestBody RefViewModelVO refViewModel);
	
	@RequestMapping(value="/matchBlurRefJSON", method = RequestMethod.POST)
	@ResponseBody
	abstract public List<Map<String,String>> matchBlurRefJSON(@RequestBody RefViewModelVO refViewModel);
	
	/**
	 * Returns one map of objects rather than string rows.
	 */
	@RequestMapping(value="/getCommonRefData", method = RequestMethod.POST)
	@ResponseBody
	abstract public Map<String,Object> getCommonRefData(@RequestBody RefViewModelVO refViewModel);

}
