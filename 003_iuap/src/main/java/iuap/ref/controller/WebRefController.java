/*
 * Spring MVC controller under /iref_ctr that forwards reference-lookup requests to a remote
 * reference service and writes the replies back as JSON. Each handler looks up the registration
 * for the request's reference code and builds the service URL from RefPlatform's base home plus
 * the registered path. It posts the bound RefViewModelVO to that URL with an endpoint name
 * appended, using the REST template. List replies become a JSON array wrapped with the request
 * model's page info and pks; the two paged endpoints first copy paging numbers from the reply into
 * the request model. Handlers log exceptions instead of rethrowing them, so a failure before
 * writing leaves the response without a body from this code.
 */
package iuap.ref.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnovex.iuap.iweb.exception.WebRuntimeException;

import iuap.ref.base.context.RefPlatform;
import iuap.ref.entity.UIrefEntity;
import iuap.ref.environment.ReferRestTemplate;
import iuap.ref.ref.RefClientPageInfo;
import iuap.ref.sdk.refmodel.vo.RefViewModelVO;
import iuap.ref.service.inf.IUIrefService;
import iuap.ref.utils.WebRefModelUtil;
import iuap.uitemplate.base.context.Platform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/iref_ctr")
public class WebRefController {

	// JSON格式化转换
	private ObjectMapper objectMapper = new ObjectMapper();

	// 用于交互后端restTemplate的对象
	@Autowired
	private ReferRestTemplate template;

	/**
	 * Resolves a reference code to its registration entity, whose refurl is the path appended to
	 * the base home.
	 */
	@Autowired
	@Qualifier("UIrefServiceImpl")
	private IUIrefService iUIrefService;

	/**
	 * 获得参照模型信息
	 */
	@RequestMapping(value = "/refInfo", method = { RequestMethod.GET })
	public void refInfo(HttpServletRequest request, HttpServletResponse response, RefViewModelVO refViewModel) {
		String refCode = refViewModel.getRefCode();
		try {

			// Unlike getRegisteredRefModelUrl, an empty refurl is not an error here: refModel
			// stays null and the body written is the JSON text "null".
			UIrefEntity refEntity = iUIrefService.queryRefModelByCode(refCode);
			if (refEntity == null) {
				throw new WebRuntimeException("没有找到参照注册信息!refCode=" + refCode);
			}
			String refRestUrl = refEntity.getRefurl();
			RefViewModelVO refModel = null;
			if (StringUtils.isNotEmpty(refRestUrl)) {
				// 如果未设置resturl则取设置的当前访问路径
				WebRefModelUtil.checkRefServerURL(request);
				// No separator is added at either join: base home "H/" and refurl "r/" give
				// "H/r/", and the post then goes to "H/r/getRefModelInfo".
				refRestUrl = RefPlatform.getBaseHome() + refRestUrl;
				// 参照url地址
				refViewModel.setRefModelUrl(refRestUrl);
				// 远程调用取参照模型
				refModel = template.postForObject(refRestUrl + "getRefModelInfo", refViewModel, RefViewModelVO.class);
				// 以注册的参照编码和名称回填参照模型
				refModel.setRefCode(refCode);
				// The registered code always overwrites the remote one, but the registered name is
				// only a fallback for an empty remote name.
				if(StringUtils.isEmpty(refModel.getRefName())){
					refModel.setRefName(refEntity.getRefname());
				}
			}
			writeJSON(response, objectMapper.writeValueAsString(refModel));

		} catch (Exception ex) {
			// Catches the not-found exception as well, so an unknown code is only logged and the
			// client gets no body from this method.
			Platform.getUITemplatLogger().error(ex.getMessage(), ex);
		}

	}

	/**
	 * 条件过滤
	 */
	@RequestMapping(value = "/filterRefJSON", method = { RequestMethod.POST })
	public void filterRefJSON(HttpServletRequest request, HttpServletResponse response, RefViewModelVO refViewModel) {
		try {
			String isNotLeafParam = request.getParameter("isNotLeafParam");
			// Only the exact value "false" clears isNotLeafSelected; a missing or other value
			// keeps whatever the request binding set.
			if (StringUtils.isNotEmpty(isNotLeafParam) && isNotLeafParam.equals("false")) {
				refViewModel.setIsNotLeafSelected(false); // 这样设置就是只能选界面填写的查询条件函数
			}
			// 远程调用取参照模型
			String refModelUrl = getRegisteredRefModelUrl(request, refViewModel);
			// The reply is read as a raw List; getJsonArray then treats each element as a map of
			// strings.
			List<HashMap<String, String>> list = template.postForObject(refModelUrl + "filterRefJSON", refViewModel, List.class);
			JSONArray arr = getJsonArray(list);
			writeJSON2(response, refViewModel, arr);

		} catch (Exception ex) {
			Platform.getUITemplatLogger().error(ex.getMessage(), ex);
		}
	}

	/**
	 * 模糊查询
	 */
	@RequestMapping(value = "/matchBlurRefJSON", method = { RequestMethod.POST })
	public void matchBlurRefJSON(HttpServletRequest request, HttpServletResponse response, RefViewModelVO refViewModel) {
		try {
			// 远程调用取参照模型
			String refModelUrl = getRegisteredRefModelUrl(request, refViewModel);
			List<HashMap<String, String>> list = template.postForObject(refModelUrl + "matchBlurRefJSON", refViewModel, List.class);
			JSONArray arr = getJsonArray(list);
			writeJSON2(response, refViewModel, arr);

		} catch (Exception ex) {
			Platform.getUITemplatLogger().error(ex.getMessage(), ex);
		}
	}

	/**
	 * 精确查询
	 */
	@RequestMapping(value = "/matchPKRefJSON", method = { RequestMethod.POST })
	public void matchPKRefJSON(HttpServletRequest request, HttpServletResponse response, RefViewModelVO refViewModel) {
		try {
			String readonlyParam = request.getParameter("readonlyParam");
			// Only the exact value "readonly" turns off the where part for primary-key matching;
			// otherwise the bound value stays.
			if (readonlyParam != null && readonlyParam.equals("readonly")) {
				refViewModel.setIsMatchPkWithWherePart(false); // 富客户端根据多选 和 已经发过去的ids集合
																// 查数据的情况时
				// TODO:打开时不用where条件的分页问题怎么解决？此处再调一次？
			}
			// 远程调用取参照模型
			String refModelUrl = getRegisteredRefModelUrl(request, refViewModel);
			List<HashMap<String, String>> list = template.postForObject(refModelUrl + "matchPKRefJSON", refViewModel, List.class);
			JSONArray arr = getJsonArray(list);
			writeJSON2(response, refViewModel, arr);

		} catch (Exception ex) {
			Platform.getUITemplatLogger().error(ex.getMessage(), ex);
		}
	}

	/**
	 * 前端分页查询
	 */
	@RequestMapping(value = "/commonRefsearch", method = { RequestMethod.POST })
	public void getCommonRefData(HttpServletRequest request, HttpServletResponse response, RefViewModelVO refViewModel) {
		try {
			// 远程调用取参照模型
			String refModelUrl = getRegisteredRefModelUrl(request, refViewModel);
			// The reply is expected to hold "dataList" plus "refViewModel" containing
			// "refClientPageInfo" with pageSize, currPageIndex and pageCount.
			HashMap<String, Object> map = template.postForObject(refModelUrl + "getCommonRefData", refViewModel, HashMap.class);
			List<HashMap<String, String>> list = null;
			// With no reply or no dataList, list stays null, getJsonArray gives an empty array and
			// the page info sent back is the request's own, unchanged.
			if (map != null && map.get("dataList") != null) {
				list = (List<HashMap<String, String>>) map.get("dataList");
				HashMap refVModel = (HashMap) map.get("refViewModel");
				// Once dataList is present, refViewModel and refClientPageInfo must also be
				// present; otherwise the exception is caught and logged and nothing is written.
				HashMap pageMap = (HashMap) refVModel.get("refClientPageInfo");
				// TODO：有没有一种方法同一传递前台分页对象的方法
				int pageSize = (int) pageMap.get("pageSize");
				int currPageIndex = (int) pageMap.get("currPageIndex");
				int pageCount = (int) pageMap.get("pageCount");
				// The numbers go into the request model's page object because writeJSON2
				// serializes that object; getRefClientPageInfo must not return null here.
				RefClientPageInfo refClientPageInfo = refViewModel.getRefClientPageInfo();
				refClientPageInfo.setCurrPageIndex(currPageIndex);
				refClientPageInfo.setPageCount(pageCount);
				refClientPageInfo.setPageSize(pageSize);
				refViewModel.setRefClientPageInfo(refClientPageInfo);
			}
			JSONArray arr = getJsonArray(list);
			writeJSON2(response, refViewModel, arr);

		} catch (Exception ex) {
			Platform.getUITemplatLogger().error(ex.getMessage(), ex);
		}
	}

	/**
	 * 分课参照查询
	 */
	@RequestMapping(value = "/blobRefSearch", method = { RequestMethod.POST })
	public void getBlobRefData(HttpServletRequest request, HttpServletResponse response, RefViewModelVO refViewModel) {
		try {
			// 远程调用取参照模型
			String refModelUrl = getRegisteredRefModelUrl(request, refViewModel);
			// Same reply shape and paging copy as commonRefsearch; only the endpoint name differs.
			HashMap<String, Object> map = template.postForObject(refModelUrl + "blobRefSearch", refViewModel, HashMap.class);
			List<HashMap<String, String>> list = null;
			if (map != null && map.get("dataList") != null) {
				list = (List<HashMap<String, String>>) map.get("dataList");
				HashMap refVModel = (HashMap) map.get("refViewModel");
				HashMap pageMap = (HashMap) refVModel.get("refClientPageInfo");
				// TODO：有没有一种方法同一传递前台分页对象的方法
				int pageSize = (int) pageMap.get("pageSize");
				int currPageIndex = (int) pageMap.get("currPageIndex");
				int pageCount = (int) pageMap.get("pageCount");
				RefClientPageInfo refClientPageInfo = refViewModel.getRefClientPageInfo();
				refClientPageInfo.setCurrPageIndex(currPageIndex);
				refClientPageInfo.setPageCount(pageCount);
				refClientPageInfo.setPageSize(pageSize);
				refViewModel.setRefClientPageInfo(refClientPageInfo);
			}
			JSONArray arr = getJsonArray(list);
			writeJSON2(response, refViewModel, arr);

		} catch (Exception ex) {
			Platform.getUITemplatLogger().error(ex.getMessage(), ex);
		}

	}

	/**
	 * 分课参照树查询
	 */
	@RequestMapping(value = "/blobRefClassSearch", method = { RequestMethod.POST })
	public void getBlobRefClassData(HttpServletRequest request, HttpServletResponse response,
			RefViewModelVO refViewModel) {
		try {
			// 远程调用取参照模型
			String refModelUrl = getRegisteredRefModelUrl(request, refViewModel);
			// The reply is a plain list with no paging part, so the page info written back is the
			// one the request carried.
			List<HashMap<String, String>> list = template.postForObject(
					refModelUrl + "blobRefClassSearch", refViewModel, List.class);
			JSONArray arr = getJsonArray(list);
			writeJSON2(response, refViewModel, arr);

		} catch (Exception ex) {
			Platform.getUITemplatLogger().error(ex.getMessage(), ex);
		}
	}

	// 拼接数据、分页信息和全部主键的json并输出
	private void writeJSON2(HttpServletResponse response, RefViewModelVO refViewModel, JSONArray arr) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("{\"data\":");
			sb.append(arr.toString());
			sb.append(",");
			sb.append("\"page\":");
			sb.append(objectMapper.writeValueAsString(refViewModel.getRefClientPageInfo()));
			sb.append(",");
			sb.append("\"allpks\":");
			sb.append(objectMapper.writeValueAsString((refViewModel.getPks())));
			sb.append("}");
			writeJSON(response, sb.toString());
		} catch (Exception e) {
			Platform.getUITemplatLogger().error(e.getMessage(), e);
		}
	}

	/**
	 * Produces the same envelope as writeJSON2 from a JSONArray.
	 */
	private void writeJSON(HttpServletResponse response, RefViewModelVO refViewModel, JSONArray arr) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("{\"data\":");
			sb.append(arr.toString());
			sb.append(",");
			sb.append("\"page\":");
			sb.append(objectMapper.writeValueAsString(refViewModel.getRefClientPageInfo()));
			sb.append(",");
			sb.append("\"allpks\":");
			sb.append(objectMapper.writeValueAsString((refViewModel.getPks())));
			sb.append("}");
			writeJSON(response, sb.toString());
		} catch (Exception e) {
			Platform.getUITemplatLogger().error(e.getMessage(), e);
		}
	}

	/**
	 * The arr text is inserted verbatim as the data value, so it must already be valid JSON.
	 */
	private void writeJSON(HttpServletResponse response, RefViewModelVO refViewModel, String arr) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("{\"data\":");
			sb.append(arr.toString());
			sb.append(",");
			sb.append("\"page\":");
			sb.append(objectMapper.writeValueAsString(refViewModel.getRefClientPageInfo()));
			sb.append(",");
			sb.append("\"allpks\":");
			sb.append(objectMapper.writeValueAsString((refViewModel.getPks())));
			sb.append("}");
			writeJSON(response, sb.toString());
		} catch (Exception e) {
			Platform.getUITemplatLogger().error(e.getMessage(), e);
		}
	}

	private void writeJSON(HttpServletResponse response, String json) {
		try {
			// Content type and UTF-8 are set before getWriter, since the servlet API only applies
			// the encoding to a writer obtained afterwards; flushBuffer then commits the response.
			response.setContentType("application/json");
			response.setCharacterEncoding("UTF-8");
			response.getWriter().write(json);
			response.flushBuffer();
		} catch (Exception e) {
			Platform.getUITemplatLogger().error(e.getMessage(), e);
		}
	}

	/**
	 * Converts each map to a JSONObject in list order; a null or empty list gives an empty array,
	 * and an exception partway through is logged, returning the rows converted so far.
	 */
	private static JSONArray getJsonArray(
			List<HashMap<String, String>> list) {
		JSONArray arr = new JSONArray();
		if (list != null && list.size() > 0) {
			try {
				JSONObject json;
				for (int i = 0; i < list.size(); i++) {
					HashMap<String, String> result = list.get(i);
					json = new JSONObject();
					for (Map.Entry<String, String> entry : result.entrySet()) {
						// putOpt skips null values, which would drop the key; substituting the
						// string "null" keeps the key, so the client sees the text "null" rather
						// than a JSON null.
						String value = entry.getValue() == null ? "null" : entry.getValue();
						json.putOpt(entry.getKey(), value);
					}
					arr.put(json);
				}
			} catch (Exception e) {
				Platform.getUITemplatLogger().error(e.getMessage(), e);
			}
		} 
		return arr;
	}
	
	
	/**
	 * 按注册的参照编码取参照服务地址,并回填到参照模型
	 */
	private String getRegisteredRefModelUrl(HttpServletRequest request, RefViewModelVO refViewModel) throws Exception {
		String refCode = refViewModel.getRefCode();
		UIrefEntity refEntity = iUIrefService.queryRefModelByCode(refCode);
		if (refEntity == null || StringUtils.isEmpty(refEntity.getRefurl())) {
			throw new WebRuntimeException("没有找到参照注册信息!refCode=" + refCode);
		}
		WebRefModelUtil.checkRefServerURL(request);
		String refRestUrl = RefPlatform.getBaseHome() + refEntity.getRefurl();
		refViewModel.setRefModelUrl(refRestUrl);
		return refRestUrl;
	}
}
