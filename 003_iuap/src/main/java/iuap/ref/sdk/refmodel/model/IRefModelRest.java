package iuap.ref.sdk.refmodel.model;

import iuap.ref.sdk.refmodel.vo.RefViewModelVO;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 该接口定义参照模型的服务。
 *           
 */
public interface IRefModelRest {
    
    /**
     * 获取参照数据模型
     * 
     * @param refViewModel
     * @return
     */
	@RequestMapping(value = { "/getRefModelInfo" }, method = { RequestMethod.POST })
	@ResponseBody
    public abstract RefViewModelVO getRefModelInfo(@RequestBody RefViewModelVO refViewModel);
	
	/**
	 * 过滤搜索
	 * @param refViewModel
	 * @return
	 */
	@RequestMapping(value = { "/filterRefJSON" }, method = { RequestMethod.POST })
	@ResponseBody
    public abstract List<Map<String, String>> filterRefJSON(@RequestBody RefViewModelVO refViewModel);

	
	/**
	 * 主键检索<br>
	 * 列表参照、树参照、单树参照需要使用
	 * @param refViewModel
	 * @return
	 */
	@RequestMapping(value = { "/matchPKRefJSON" }, method = { RequestMethod.POST })
	@ResponseBody
    public abstract List<Map<String, String>> matchPKRefJSON(@RequestBody RefViewModelVO refViewModel);
	
	/**
	 * 模糊检索<br>
	 * 列表参照需要使用
	 * @param refViewModel
	 * @return
	 */
	@RequestMapping(value = { "/matchBlurRefJSON" }, method = { RequestMethod.POST })
	@ResponseBody
    public abstract List<Map<String, String>> matchBlurRefJSON(@RequestBody RefViewModelVO refViewModel);

}
