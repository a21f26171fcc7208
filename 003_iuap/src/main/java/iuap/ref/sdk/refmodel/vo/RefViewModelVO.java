/*
 * A mutable bean that is sent and received as JSON; RefRoutesTest reads it with Jackson, which
 * names properties after the getters and setters. Because of this, getIsNotLeafSelected and
 * setIsNotLeafSelected map to the JSON property "isNotLeafSelected", and renaming an accessor
 * renames the property. Setters store the given arrays and page object themselves, so later
 * changes by a caller show through this object.
 */
package iuap.ref.sdk.refmodel.vo;

import iuap.ref.ref.RefClientPageInfo;

/**
 * 参照视图模型:前端请求的参照信息,也是参照服务的请求与应答体
 */
public class RefViewModelVO {
	// 注册的参照编码和名称
	private String refCode;
	private String refName;
	// 参照服务地址
	private String refModelUrl;
	private RefUITypeEnum refUIType;
	private String rootName;
	// 显示列的名称和编码
	private String[] strFieldName;
	private String[] strFieldCode;
	private int defaultFieldCount;
	/**
	 * Starts true, so a JSON body that leaves it out keeps true rather than false.
	 */
	private boolean isNotLeafSelected = true;
	/**
	 * Also starts true when the body omits it.
	 */
	private boolean isMatchPkWithWherePart = true;
	/**
	 * Starts as a new object, so the getter is never null unless a caller or a JSON null sets it
	 * so; a body giving only currPageIndex fills just that field.
	 */
	private RefClientPageInfo refClientPageInfo = new RefClientPageInfo();
	// 已选数据的主键
	private String[] pks;

	public String getRefCode() {
		return refCode;
	}
	public void setRefCode(String refCode) {
		this.refCode = refCode;
	}
	public String getRefName() {
		return refName;
	}
	public void setRefName(String refName) {
		this.refName = refName;
	}
	public String getRefModelUrl() {
		return refModelUrl;
	}
	public void setRefModelUrl(String refModelUrl) {
		this.refModelUrl = refModelUrl;
	}
	public RefUITypeEnum getRefUIType() {
		return refUIType;
	}
	public void setRefUIType(RefUITypeEnum refUIType) {
		this.refUIType = refUIType;
	}
	public String getRootName() {
		return rootName;
	}
	public void setRootName(String rootName) {
		this.rootName = rootName;
	}
	public String[] getStrFieldName() {
		return strFieldName;
	}
	public void setStrFieldName(String[] strFieldName) {
		this.strFieldName = strFieldName;
	}
	public String[] getStrFieldCode() {
		return strFieldCode;
	}
	public void setStrFieldCode(String[] strFieldCode) {
		this.strFieldCode = strFieldCode;
	}
	public int getDefaultFieldCount() {
		return defaultFieldCount;
	}
	public void setDefaultFieldCount(int defaultFieldCount) {
		this.defaultFieldCount = defaultFieldCount;
	}
	public boolean getIsNotLeafSelected() {
		return isNotLeafSelected;
	}
	public void setIsNotLeafSelected(boolean isNotLeafSelected) {
		this.isNotLeafSelected = isNotLeafSelected;
	}
	public boolean getIsMatchPkWithWherePart() {
		return isMatchPkWithWherePart;
	}
	public void setIsMatchPkWithWherePart(boolean isMatchPkWithWherePart) {
		this.isMatchPkWithWherePart = isMatchPkWithWherePart;
	}
	public RefClientPageInfo getRefClientPageInfo() {
		return refClientPageInfo;
	}
	public void setRefClientPageInfo(RefClientPageInfo refClientPageInfo) {
		this.refClientPageInfo = refClientPageInfo;
	}
	public String[] getPks() {
		return pks;
	}
	public void setPks(String[] pks) {
		this.pks = pks;
	}
}
