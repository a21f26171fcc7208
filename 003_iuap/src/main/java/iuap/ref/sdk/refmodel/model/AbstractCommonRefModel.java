/*
 * Base controller for references shown with the CommonRef UI type. getRefModelInfo is the only
 * concrete method: it stamps that type onto the incoming view model. The search endpoints stay
 * abstract so subclasses supply the data, and their POST mappings are redeclared here.
 * getCommonRefData adds a route that IRefModelRest does not declare.
 */
package iuap.ref.sdk.refmodel.model;

import iuap.ref.sdk.refmodel.vo.RefUITypeEnum;
import iuap.ref.sdk.refmodel.vo.RefViewModelVO;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 通用参照服务接口初始化类，只处理基本数据，不受其它业务影响，
 * 其它业务需要按自身业务逻辑处理重写对应的接口。
 *           
 */
public abstract class AbstractCommonRefModel implements IRefModelRest{
    
    /**
     * 获取参照数据模型
     */
	@Override
    public RefViewModelVO getRefModelInfo(@RequestBody RefViewModelVO refViewModel){
        // Changes the request body in place and echoes it back, so the client gets its own model
        // returned with only the UI type overwritten.
        refViewModel.setRefUIType(RefUITypeEnum.CommonRef);
        return refViewModel;
    }
    

    /**
     * Redeclared abstract with its mapping so each subclass must implement it while the POST route
     * stays attached.
     */
    @Override
    @RequestMapping(value = { "/matchPKRefJSON" }, method = { RequestMethod.POST })
    @ResponseBody
    public abstract List<Map<String, String>> matchPKRefJSON(@RequestBody RefViewModelVO refViewModel);


    @Override
    @RequestMapping(value = { "/filterRefJSON" }, method = { RequestMethod.POST })
    @ResponseBody
    public abstract List<Map<String, String>> filterRefJSON(@RequestBody RefViewModelVO refViewModel);
    

    @Override
    @RequestMapping(value = { "/matchBlurRefJSON" }, method = { RequestMethod.POST })
    @ResponseBody
    public abstract List<Map<String, String>> matchBlurRefJSON(@RequestBody RefViewModelVO refViewModel);
    

    @RequestMapping(value = { "/getCommonRefData" }, method = { RequestMethod.POST })
    @ResponseBody
    public abstract Map<String , Object> getCommonRefData(@RequestBody RefViewModelVO refViewModel);

    

}
