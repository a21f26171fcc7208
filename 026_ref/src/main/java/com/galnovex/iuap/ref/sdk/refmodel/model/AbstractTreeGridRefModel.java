/*
 * An abstract REST controller base for references shown as a tree beside a grid. getRefModelInfo
 * stamps RefGridTree on the incoming view model. Instead of getCommonRefData, subclasses must
 * provide three further POST endpoints. blobRefClassSearch returns string rows, while blobRefTree
 * and blobRefSearch each return one map of objects.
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

public abstract class AbstractTreeGridRefModel implements IRefModelRest {

	/**
	 * Sets the UI type to RefGridTree on the request object itself and returns it unchanged
	 * otherwise.
	 */
	@Override
	public RefViewModelVO getRefModelInfo(@RequestBody RefViewModelVO refViewModel) {
		refViewModel.setRefUIType(RefUITypeEnum.RefGridTree);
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
	 * Returns rows as string-to-string maps, in the same form as the match and filter endpoints.
	 */
	@RequestMapping(value="/blobRefClassSearch", method = RequestMethod.POST)
	@ResponseBody
	abstract public List<Map<String,String>> blobRefClassSearch(@RequestBody RefViewModelVO refViewModel);
	
	/**
	 * Returns one map of objects rather than a row list, so the response can carry values that are
	 * not strings.
	 */
	@RequestMapping(value="/blobRefTree", method = RequestMethod.POST)
	@ResponseBody
	abstract public Map<String,Object> blobRefTree(@RequestBody RefViewModelVO refViewModel);

	/**
	 * Has the same map-of-objects return shape as blobRefTree, posted to its own path.
	 */
	@RequestMapping(value="/blobRefSearch", method = RequestMethod.POST)
	@ResponseBody
	abstract public Map<String,Object> blobRefSearch(@RequestBody RefViewModelVO refViewModel);
}
