/*
 * Test controller under /testref_grid_ctr that overrides the hooks of AbstractGridRefModel with
 * fixed sample data for a grid-style reference. getRefModelInfo builds on the base class view
 * model and then sets its names and three columns. The data methods make new row lists on each
 * call from literal values, ignoring search or key input. Only getCommonRefData touches the
 * request, changing its page info and returning the view model beside the rows. All rows use the
 * keys refpk, refcode and refname, which are also the column codes, so renaming one means renaming
 * the others.
 */
package iuap.ref.test;

import iuap.ref.ref.RefClientPageInfo;
import iuap.ref.sdk.refmodel.model.AbstractGridRefModel;
import iuap.ref.sdk.refmodel.vo.RefViewModelVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 表格参照测试控制器，返回固定的示例数据
 */

@RequestMapping(value = "/testref_grid_ctr")
@Controller
public class RefGridRESTController extends AbstractGridRefModel {
	@Override
	public RefViewModelVO getRefModelInfo(@RequestBody RefViewModelVO refViewModel) {
		// The base class fills the view model first; the setters after it then take effect over
		// whatever defaults it chose.
		refViewModel = super.getRefModelInfo(refViewModel);

		refViewModel.setRefName("档案");
		refViewModel.setRootName("供应商");

		refViewModel.setStrFieldName(new String[] { "编码", "名称", "备注" });
		// The three codes pair with the three names by position, and the count of 3 matches them;
		// refname appears twice, so the last two columns read the same key.
		refViewModel.setStrFieldCode(new String[] { "refcode", "refname", "refname" });
		refViewModel.setDefaultFieldCount(3);

		return refViewModel;
	}

	@Override
	public Map<String, Object> getCommonRefData(@RequestBody RefViewModelVO refViewModel) {
		List<Map<String, String>> list = null;
		// Holds the rows under dataList and the updated view model under refViewModel.
		Map<String, Object> map = new HashMap<String, Object>();

		String REFNAME = "refname";
		String REFCODE = "refcode";
		String REFPK = "refpk";

		// Starts at capacity 5 but grows as needed, ending with 5 fixed rows plus 60 generated
		// ones, 65 in all.
		list = new ArrayList<Map<String, String>>(5);
		HashMap<String, String> user = new HashMap<String, String>();
		user.put(REFPK, "857c41b7-e1a3-11e5-aa70-0242ac11001d");
		user.put(REFCODE, "zs");
		user.put(REFNAME, "张三");
		list.add(user);
		HashMap<String, String> user2 = new HashMap<String, String>();
		user2.put(REFPK, "780aca16-e1a3-11e5-aa70-0242ac11001d");
		user2.put(REFCODE, "ls");
		user2.put(REFNAME, "李四");
		list.add(user2);
		HashMap<String, String> user3 = new HashMap<String, String>();
		user3.put(REFPK, "65c2c424-e1a3-11e5-aa70-0242ac11001d");
		user3.put(REFCODE, "ww");
		user3.put(REFNAME, "王五");
		list.add(user3);
		HashMap<String, String> user4 = new HashMap<String, String>();
		user4.put(REFPK, "65c2c424-e1a3-11e5-aa70-0242ac11003d");
		user4.put(REFCODE, "zl");
		user4.put(REFNAME, "赵六");
		list.add(user4);
		HashMap<String, String> user5 = new HashMap<String, String>();
		user5.put(REFPK, "708918f5-e1a3-11e5-aa70-0242ac11001d");
		user5.put(REFCODE, "sq");
		user5.put(REFNAME, "孙七");
		list.add(user5);

		// For i from 0 to 59 this adds rows such as refpk xxcc0 and refcode test0 up to xxcc59 and
		// test59, each name being the fixed prefix with i appended.
		for (int i = 0; i < 60; i++) {
			HashMap<String, String> user11 = new HashMap<String, String>();
			user11.put(REFPK, "xxcc" + i);
			user11.put(REFCODE, "test" + i);
			user11.put(REFNAME, "测试" + i);
			list.add(user11);
		}
		// The page count of 2 and page size of 50 are set as constants; they agree with 65 rows,
		// since ceil(65 / 50) = 2, but every row is still sent in this one response.
		RefClientPageInfo refClientPageInfo = refViewModel.getRefClientPageInfo();
		refClientPageInfo.setPageCount(2);
		refClientPageInfo.setPageSize(50);
		refViewModel.setRefClientPageInfo(refClientPageInfo);

		map.put("dataList", list);
		map.put("refViewModel", refViewModel);
		return map;
	}

	@Override
	public List<Map<String, String>> filterRefJSON(@RequestBody RefViewModelVO refViewModel) {
		// Does not read the filter from the request; it returns the 60 generated rows on every
		// call.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String REFNAME = "refname";
		String REFCODE = "refcode";
		String REFPK = "refpk";
		for (int i = 0; i < 60; i++) {
			HashMap<String, String> user11 = new HashMap<String, String>();
			user11.put(REFPK, "xxcc" + i);
			user11.put(REFCODE, "test" + i);
			user11.put(REFNAME, "测试" + i);
			list.add(user11);
		}
		return list;
	}

	@Override
	public List<Map<String, String>> matchPKRefJSON(@RequestBody RefViewModelVO refViewModel) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String REFNAME = "refname";
		String REFCODE = "refcode";
		String REFPK = "refpk";
		String PID = "pid";
		String ID = "id";
		// Each fixed row adds id equal to its refcode and a pid. Four rows point their pid at sq,
		// the id of the last fixed row, whose pid holds the four-letter text "null".
		HashMap<String, String> user = new HashMap<String, String>();
		user.put(REFPK, "857c41b7-e1a3-11e5-aa70-0242ac11001d");
		user.put(REFCODE, "zs");
		user.put(REFNAME, "张三");
		user.put(PID, "sq");
		user.put(ID, "zs");
		list.add(user);
		HashMap<String, String> user2 = new HashMap<String, String>();
		user2.put(REFPK, "780aca16-e1a3-11e5-aa70-0242ac11001d");
		user2.put(REFCODE, "ls");
		user2.put(REFNAME, "李四");
		user2.put(PID, "sq");
		user2.put(ID, "ls");
		list.add(user2);
		HashMap<String, String> user3 = new HashMap<String, String>();
		user3.put(REFPK, "65c2c424-e1a3-11e5-aa70-0242ac11001d");
		user3.put(REFCODE, "ww");
		user3.put(REFNAME, "王五");
		user3.put(PID, "sq");
		user3.put(ID, "ww");
		list.add(user3);
		HashMap<String, String> user4 = new HashMap<String, String>();
		user4.put(REFPK, "65c2c424-e1a3-11e5-aa70-0242ac11003d");
		user4.put(REFCODE, "zl");
		user4.put(REFNAME, "赵六");
		user4.put(PID, "sq");
		user4.put(ID, "zl");
		list.add(user4);
		HashMap<String, String> user5 = new HashMap<String, String>();
		user5.put(REFPK, "708918f5-e1a3-11e5-aa70-0242ac11001d");
		user5.put(REFCODE, "sq");
		user5.put(REFNAME, "孙七");
		user5.put(PID, "null");
		user5.put(ID, "sq");
		list.add(user5);
		// The generated rows carry no pid or id, so only the five fixed rows have those keys.
		for (int i = 0; i < 60; i++) {
			HashMap<String, String> user11 = new HashMap<String, String>();
			user11.put(REFPK, "xxcc" + i);
			user11.put(REFCODE, "test" + i);
			user11.put(REFNAME, "测试" + i);
			list.add(user11);
		}
		return list;
	}

	@Override
	public List<Map<String, String>> matchBlurRefJSON(RefViewModelVO refViewModel) {
		// Builds the same 60 generated rows as filterRefJSON, independent of the request.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String REFNAME = "refname";
		String REFCODE = "refcode";
		String REFPK = "refpk";
		for (int i = 0; i < 60; i++) {
			HashMap<String, String> user11 = new HashMap<String, String>();
			user11.put(REFPK, "xxcc" + i);
			user11.put(REFCODE, "test" + i);
			user11.put(REFNAME, "测试" + i);
			list.add(user11);
		}
		return list;
	}

}
