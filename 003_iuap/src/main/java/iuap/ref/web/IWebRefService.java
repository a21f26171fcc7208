/*
 * Declares a generic reference service in which every operation takes a RefViewModelVO request and
 * may throw BusinessException. One call returns a refreshed view model. Six lookups (filtered,
 * fuzzy, exact-key, common and two xml-styled) each return result rows as a list of
 * string-to-string maps.
 */
package iuap.ref.web;

import com.galnovex.iuap.iweb.exception.BusinessException;

import iuap.ref.sdk.refmodel.vo.RefViewModelVO;

import java.util.HashMap;
import java.util.List;

/**
 * 通用参照服务。
 */
public interface IWebRefService {

    /**
     * 刷新参照信息
     */
    public RefViewModelVO queryRefInfo(RefViewModelVO refViewModel) throws BusinessException;

    /**
     * 可以根据条件过滤的参照
     */
    List<HashMap<String,String>>  getFilterRefJSON(RefViewModelVO refViewModel) throws BusinessException;

    /**
     * 模糊匹配参照。
     */
    List<HashMap<String,String>>  getMatchBlurRefJSON(RefViewModelVO refViewModel) throws BusinessException;

    /**
     * 精确匹配参照查询。
     */
    List<HashMap<String,String>>  getMatchPKRefJSON(RefViewModelVO refViewModel) throws BusinessException;

    public List<HashMap<String, String>>  getCommonRefJSON(RefViewModelVO refViewModel) throws BusinessException;

    /**
     * 带有xml样式的参照
     */
    public List<HashMap<String, String>> getBlobRefJSON(RefViewModelVO refViewModel) throws BusinessException;

    /**
     * 带有xml样式的参照
     */
    List<HashMap<String, String>> getBlobRefClassJSON(RefViewModelVO refViewModel) throws BusinessException;
}
